/*
 * Groups shaders with a mode and cached flag; ready starts false and is publicly writable.
 */
package app.render.program

open class ShaderProgram
constructor(val mode: Int, val cached: Boolean, vararg val shaders: Shader)
{
    var ready = false
}
