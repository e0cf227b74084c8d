/*
 * Declares one method, dispose, which frees an object's resources.
 */
package app.render.disposable

/*
* 实现此接口的任何类都应该提供”dispose()”方法并在不再需要此实例时清除所有资源
* */
interface Disposable
{
    fun dispose()
}
