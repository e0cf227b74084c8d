package e0.a

/**
 * Abstract a1 that is also a function taking Throwable?; subclasses implement a and invoke.
 */
abstract class c: a1, (Throwable?) -> Unit
{
    abstract fun a(cause: Throwable?)
}
