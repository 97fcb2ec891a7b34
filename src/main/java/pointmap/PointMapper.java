/*
 * Converts a Shape's vertices between drawing-area pixels and an 8192 by 8192 grid, in both
 * directions. getVertexPoints builds new Points from the shape on each call, so scaling them
 * leaves the shape untouched. setScaledGeometry goes the other way and replaces the shape's
 * points.
 */
package pointmap;

import com.lib.sdk.bean.smartanalyze.Points;

import geometry.FloatPoint;

import java.util.ArrayList;
import java.util.List;

import shape.Shape;

/**
 * 点位计算器
 */
public class PointMapper {
    public Shape shape;

    public PointMapper(Shape shape) {
        this.shape = shape;
    }

    /**
     * 转换并缩放规则SDK顶点坐标尺寸
     *
     * @param width  绘制区域宽度
     * @param height 绘制区域高度
     * @return 映射到 8192 * 8192 坐标系的顶点
     */
    public List<Points> toScaledPoints(int width, int height) {
        List<Points> vertexPoints = getVertexPoints();
        for (Points vertexPoint : vertexPoints) {
            // 将绘制的 点 坐标映射到 8192 * 8192 大小
            vertexPoint.setX((int) (vertexPoint.getX() * 8192.0F / width));
            vertexPoint.setY((int) (vertexPoint.getY() * 8192.0F / height));
        }
        return vertexPoints;
    }

    public final List<Points> getVertexPoints() {
        List<Points> points = new ArrayList<>();
        if (shape != null) {
            List<FloatPoint> vertex = shape.getVertex();
            for (FloatPoint point : vertex) {
                points.add(new Points(point.x, point.y));
            }
        }
        return points;
    }

    /**
     * 根据规则SDK顶点反向设置几何图形的尺寸
     *
     * @param sdkPointList 8192 * 8192 坐标系中的顶点
     * @param width        绘制区域宽度
     * @param height       绘制区域高度
     */
    public void setScaledGeometry(List<Points> sdkPointList,
                                  int width, int height) {
        FloatPoint[] points = new FloatPoint[sdkPointList.size()];
        for (int i = 0; i < sdkPointList.size(); i++) {
            // This reverses the scaling above: 4096 in an area 1080 wide maps back to 540. Unlike
            // getVertexPoints, this needs shape to be non-null.
            points[i] = new FloatPoint(
                    sdkPointList.get(i).getX() * width / 8192.0F,
                    sdkPointList.get(i).getY() * height / 8192.0F
            );
        }
        shape.setGeometryPoints(points);
    }
}
