public final class PackedKey{
    
	private int byte0;
	
	private int byte1;
	
	private int byte2;
	
	private int byte3;
	
	public PackedKey(){
    }
    
    public PackedKey(int index1, int index2, int address1, int address2){
        byte0 = index1;
        byte2 = index2;
        byte1 = address1;
        byte3 = address2;
    }
	
	/**
	 * Packs index1 | address1<<8 | index2<<16 | address2<<24, so (1,2,3,4) gives 67240705. Keys
	 * stay distinct only while each part fits in 0..255.
	 */
	private int packValue(){
        return byte0 + (byte1 << 8) + (byte2 << 16) + (byte3 << 24);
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
        byte0 = other.byte0;
        byte2 = other.byte2;
        byte1 = other.byte1;
        byte3 = other.byte3;
    }

    public final String toString(){
        return "((" + byte0 + "," + byte2 + "),(" + byte1 + "," + byte3 + "))";
    }
}
