/**
 * One contact between two bodies: the point, the normal (unit length, pointing from the
 * first body to the second) and the penetration depth. The key names the edges that made the
 * contact; the other fields are the solver's state for it, kept while the key stays the same.
 */
public final class Contact {
    public Vertex point;
    public Vertex normal;
    public float depth;

    /**
     * Joint.replaceContacts compares keys with equals to carry normalImpulse and tangentImpulse
     * over to the matching fresh contact.
     */
    PackedKey key;
    float normalImpulse;
    float tangentImpulse;
    float biasImpulse;
    float massNormal;
    float massTangent;
    float bias;
    float restitution;

    Contact(Vertex point, Vertex normal, float depth, PackedKey key) {
        this.point = point;
        this.normal = normal;
        this.depth = depth;
        this.key = key;
    }
}
