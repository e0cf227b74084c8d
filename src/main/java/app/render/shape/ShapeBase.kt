package app.render.shape

/**
 * Each vertex holds two floats, so vertex count is float count divided by two.
 */
abstract class ShapeBase : Shape()
{
    // 每个顶点包含的数量, 对于矩形, 包括x与y, 故是2
    val coordsPerVertex = 2
}
