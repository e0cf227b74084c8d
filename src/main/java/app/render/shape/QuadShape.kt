/*
 * Draws a rectangle that fills the viewport as a triangle strip of four 2D vertices, using the
 * buffer and coordsPerVertex from its base classes.
 */
package app.render.shape

import android.opengl.GLES20
import app.render.texture.TextureFilter
import app.render.util.GlUtil
import app.util.BufferUtil
import java.nio.FloatBuffer

// 矩形
open class QuadShape : ShapeBase()
{
    /**
     * clear resets position to 0 and limit to capacity, so draw reads all 8 floats.
     */
    override val vertexBuffer: FloatBuffer = BufferUtil.allocateFloatBuffer(QUAD_COORDS.size).apply {
        put(QUAD_COORDS)
        clear()
    }

    override fun draw()
    {
        GlUtil.checkGlError("glDrawArrays start")
        val minFilter = TextureFilter.minFilter
        // 8 floats / 2 per vertex = 4 vertices; the order [2],[3],[0],[1] zigzags so the strip
        // forms two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexBuffer.limit() / coordsPerVertex)
        GlUtil.checkGlError("glDrawArrays end")
    }

    companion object
    {
        // 定义矩形的顶点坐标
        /*
        * (-1, 1)
        * [0]--------[1]
        * |          |
        * |          |
        * |          |
        * [2]--------[3]
        * (-1, -1)
        * */
        val QUAD_COORDS = floatArrayOf(
            -1f, -1f, // [2]
            1f, -1f, // [3]
            -1f, 1f, // [0]
            1f, 1f // [1]
            )
    }
}
