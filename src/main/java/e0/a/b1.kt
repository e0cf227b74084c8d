package e0.a

import java.util.concurrent.CancellationException

/**
 * Interface extending r0 that adds I, which returns a CancellationException.
 */
interface b1: r0
{
    fun I(): CancellationException
}
