/**
 * Plain mutable record of a grid cell by row and column, with its position vertex and a visibility
 * flag.
 */
public class ContactPoint {

    public ContactPoint(int row, int column, Vertex position, boolean visible)
    {
        this.row = row;
        this.column = column;
        this.position = position;
        this.visible = visible;
    }

    public int row;
    public int column;
    public Vertex position;
    public boolean visible;
}
