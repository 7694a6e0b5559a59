/**
 * Holds four small ints as a mutable key for hash-based collections; hashCode and equals both rest
 * on one packed int, so two keys are equal exactly when their packed values match. copyFrom
 * overwrites all four parts and so changes the hash, which means a key should not be altered while
 * it sits in a hashed collection.
 */
public final class PackedKey{
    
	private int edgeA;
	
	private int otherEdgeA;
	
	private int edgeB;
	
	private int otherEdgeB;
	
	public PackedKey(){
    }
    
    /**
     * Arguments follow the printed order, not the packing order, so new PackedKey(1,3,2,4) packs
     * to 67305985.
     */
    public PackedKey(int edgeA, int edgeB, int otherEdgeA, int otherEdgeB){
        this.edgeA = edgeA;
        this.edgeB = edgeB;
        this.otherEdgeA = otherEdgeA;
        this.otherEdgeB = otherEdgeB;
    }
	
	/**
	 * Packs edgeA | otherEdgeA<<8 | edgeB<<16 | otherEdgeB<<24, so (1,2,3,4) gives 67240705. Keys
	 * stay distinct only while each part fits in 0..255.
	 */
	private int packValue(){
        return edgeA + (otherEdgeA << 8) + (edgeB << 16) + (otherEdgeB << 24);
    }


    public final int hashCode(){
        return packValue();
    }
	
    public final boolean equals(Object obj){
        if(!(obj instanceof PackedKey)){
            return false;
        }
        else{
            if(((PackedKey) obj).packValue() == packValue()){
                return true;
            }
            else{
                return false;
            }
        }
    }

    public final void copyFrom(PackedKey other){
        edgeA = other.edgeA;
        edgeB = other.edgeB;
        otherEdgeA = other.otherEdgeA;
        otherEdgeB = other.otherEdgeB;
    }

    public final String toString(){
        return "((" + edgeA + "," + edgeB + "),(" + otherEdgeA + "," + otherEdgeB + "))";
    }
}
