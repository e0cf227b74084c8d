/*
 * Base for drawable shapes: a vertex buffer, a draw call, and a per-shape matrix.
 */
package app.render.shape

import app.render.util.GlUtil
import app.util.BufferUtil
import java.nio.FloatBuffer

abstract class Shape()
{
    // 顶点数据
    abstract val vertexBuffer: FloatBuffer
    // 绘制
    abstract fun draw()

    val matrix: FloatArray = BufferUtil.copyFloats(GlUtil.identityMatrix)
}
