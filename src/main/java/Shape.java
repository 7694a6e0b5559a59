/**
 * One contact between two bodies: the point v1, the normal v2 (unit length, pointing from the
 * first body to the second) and the penetration depth. The key names the edges that made the
 * contact; the other fields are the solver's state for it, kept while the key stays the same.
 */
public final class Shape {
    public Vertex v1;
    public Vertex v2;
    public float depth;

    PackedKey key;
    float normalImpulse;
    float tangentImpulse;
    float biasImpulse;
    float massNormal;
    float massTangent;
    float bias;
    float restitution;

    Shape(Vertex point, Vertex normal, float depth, PackedKey key) {
        this.v1 = point;
        this.v2 = normal;
        this.depth = depth;
        this.key = key;
    }
}
