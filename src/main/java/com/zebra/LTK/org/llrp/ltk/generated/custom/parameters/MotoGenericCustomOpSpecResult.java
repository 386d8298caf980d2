/*
 * Decodes and encodes a vendor Custom LLRP parameter, subtype 1014, that carries an OpSpec result:
 * a result code, an OpSpec ID and a length-prefixed data block. decodeBinarySpecific walks the bit
 * list with a running offset, reading vendor identifier, subtype, result, OpSpec ID and then data
 * whose size comes from a 16-bit count. encodeBinarySpecific appends the same fields in that same
 * order. The no-argument constructor presets the vendor identifier and subtype, while the other
 * two constructors hand bits to the inherited decodeBinary, either given directly or obtained by
 * re-encoding a generic Custom.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoOpSpecResultType;
import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.BytesToEnd_HEX;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import org.llrp.ltk.types.UnsignedShortArray;

import support.logging.Logger;

public class MotoGenericCustomOpSpecResult
  extends Custom{
    //type of custom parameter
    public static final int PARAMETER_SUBTYPE = 1014;
    // logging and exception context
    private static final Logger LOGGER = new Logger(MotoGenericCustomOpSpecResult.class);

    //Parameter: OpSpecID
    /** field OpSpecID*/
    protected UnsignedShort opSpecID;

    //Parameter: Result
    /** field Result*/
    protected MotoOpSpecResultType result;

    //Parameter: Data
    /** field Data*/
    protected BytesToEnd_HEX data;

    /**
     * Presets the vendor identifier and this class's subtype, so a new parameter only needs its
     * result, OpSpec ID and data set before encoding.
     */
    public MotoGenericCustomOpSpecResult() {
        this.vendorIdentifier = new UnsignedInteger(161);
        this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
    }//end constructor()
    
    /**
     * Reports 0 instead of a fixed bit length; none of the decode steps here call it.
     */
    public static Integer length() { 
        return 0;
    }//end length()

    @Override
    public void decodeBinarySpecific(LLRPBitList paramLLRPBitList) {
        // Offsets count bits from the start of the list, which begins at the vendor identifier:
        // with 32-bit UnsignedInteger fields the subtype sits at bit 32 and the result at bit 64.
        int offset = 0;

        this.vendorIdentifier = new UnsignedInteger(
                IntegerFieldExtractor.sliceUnsignedInteger(paramLLRPBitList, offset));

        offset = offset + UnsignedInteger.length();
        this.parameterSubtype = new UnsignedInteger(
                IntegerFieldExtractor.sliceUnsignedInteger(paramLLRPBitList, offset));

        offset = offset + UnsignedInteger.length();
        // subList is given a start and a length, so the result spans MotoOpSpecResultType.length()
        // bits from the current offset.
        this.result = new MotoOpSpecResultType(paramLLRPBitList.subList(
                offset, MotoOpSpecResultType.length()));

        offset = offset + MotoOpSpecResultType.length();
        this.opSpecID = new UnsignedShort(
                UnsignedShortSlicer.sliceUnsignedShort(paramLLRPBitList, offset));

        offset = offset + UnsignedShort.length();
        // The 16-bit word after the OpSpec ID is read as an element count, but offset is not moved
        // past it, so the count stays inside the data slice.
        short count = new UnsignedShort(
                UnsignedShortSlicer.sliceUnsignedShort(paramLLRPBitList, offset)).toShort();
        // data starts at the count field and spans the count field plus its elements
        int dataLength = UnsignedShortArray.length() * count + UnsignedShort.length();
        // For a count of 3 the slice is three UnsignedShortArray element lengths plus 16 bits for
        // the count itself, starting at the count field.
        this.data = new BytesToEnd_HEX(paramLLRPBitList.subList(
                offset, dataLength));
    }//end decodeBinarySpecific()

    @Override
    public LLRPBitList encodeBinarySpecific(){
        // Appends fields in the order decodeBinarySpecific reads them, result before OpSpec ID, so
        // encoded bits decode back into the same layout; a missing field is logged as a warning
        // before its encodeBinary call.
        LLRPBitList result = new LLRPBitList();

        if (this.vendorIdentifier == null)
            LOGGER.warn(" vendorIdentifier not set");
        result.append(this.vendorIdentifier.encodeBinary());

        if (this.parameterSubtype == null)
            LOGGER.warn(" parameterSubtype not set");
        result.append(this.parameterSubtype.encodeBinary());

        if (this.result == null)
            LOGGER.warn(" result not set");
        result.append(this.result.encodeBinary());

        if (this.opSpecID == null)
            LOGGER.warn(" opSpecID not set");
        result.append(this.opSpecID.encodeBinary());

        if (this.data == null)
            LOGGER.warn(" data not set");
        result.append(this.data.encodeBinary());

        return result;
    }//end encodeBinarySpecific()

    @Override
    public BytesToEnd_HEX getData() {
        return this.data;
    }

    /**
     * @return the name of this parameter
     */
    @Override
    public String getName() {
      return "$parameter.Name";
    }//end getName()

    /**
     * @return the opSpecID
     */
    public UnsignedShort getOpSpecID() {
      return this.opSpecID;
    }

    /**
     * @return the result
     */
    public MotoOpSpecResultType getResult() {
      return this.result;
    }

    @Override
    public void setData(BytesToEnd_HEX data) {
        this.data = data;
    }

    /**
     * @param opSpecID the opSpecID to set
     */
    public void setOpSpecID(UnsignedShort opSpecID) {
      this.opSpecID = opSpecID;
    }

    /**
     * @param result the result to set
     */
    public void setResult(MotoOpSpecResultType result) {
      this.result = result;
    }

    /**
     * Builds the parameter straight from received bits through the inherited decodeBinary.
     */
    public MotoGenericCustomOpSpecResult(LLRPBitList value){
        decodeBinary(value);
    }

    /**
     * Converts a generic Custom into this typed form by re-encoding it to bits and decoding those
     * bits with this class's layout.
     */
    public MotoGenericCustomOpSpecResult(Custom value){
        decodeBinary(value.encodeBinary());
    }
    
}//end class MotoGenericCustomOpSpecResult
