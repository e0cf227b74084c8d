package app.util

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

object BufferUtil
{
    /**
     * Direct buffer in native byte order, as GL reads vertex data from it.
     */
    fun allocateFloatBuffer(size: Int): FloatBuffer =
        ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()

    fun copyFloats(source: FloatArray): FloatArray = source.copyOf()
}
