/*
 * Keeps Body objects in insertion order on a Vector, appending at the end and matching with equals
 * for contains and remove.
 */
import java.util.Vector;

public final class BodyList{
    private Vector items = new Vector();

    public final void addBody(Body b){
        items.addElement(b);
    }

    public final int size(){
        return items.size();
    }

    public final boolean removeBody(Body b){
        return items.removeElement(b);
    }
    
    public final Body getBody(int i){
        return (Body) items.elementAt(i);
    }

    public final void clear(){
        items.removeAllElements();
    }

    public final boolean containsBody(Body b){
        return items.contains(b);
    }

    public final String toString(){
        String ret = "[BodyList ";
        for(int i=0;i<items.size();i++){
            // Each body is followed by a comma, so two bodies print as [BodyList a,b,].
            ret += getBody(i) + ",";
        }
        ret += "]";
        return ret;
    }
}
