// Stand-in for Minecraft's VertexConsumerProvider (class_4597) and its Immediate (class_4598), which records lines.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    class class_4598 implements class_4597, class_4588 {
        /** Host side: each drawn vertex as x, y, z (after the matrix), r, g, b, a, normal x, y, z; two make a line. */
        public final List<float[]> drawn = new ArrayList<>();
        private final List<float[]> buffered = new ArrayList<>();
        private float[] vertex;

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            // The layer is ignored; Minecraft keeps a buffer per layer.
            return this;
        }

        @Override
        public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
            Vector3f pos = matrix.transformPosition(x, y, z, new Vector3f());
            vertex = new float[] {pos.x, pos.y, pos.z, 0, 0, 0, 0, 0, 0, 0};
            return this;
        }

        @Override
        public class_4588 method_22915(float red, float green, float blue, float alpha) {
            System.arraycopy(new float[] {red, green, blue, alpha}, 0, vertex, 3, 4);
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            System.arraycopy(new float[] {x, y, z}, 0, vertex, 7, 3);
            return this;
        }

        @Override
        public void method_1344() {
            buffered.add(vertex);
        }

        public void method_22993() {
            // Records instead of rendering them.
            drawn.addAll(buffered);
            buffered.clear();
        }
    }
}
