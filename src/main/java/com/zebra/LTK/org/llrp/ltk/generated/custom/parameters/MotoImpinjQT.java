/*
 * Decodes and encodes a vendor Custom LLRP parameter, subtype 487, holding an OpSpec ID, an access
 * password, two single-bit flags, six reserved bits and an optional trailing QTData parameter.
 * decodeBinarySpecific walks a running bit offset through the fixed fields, then, if bits remain,
 * inspects the next header to choose the trailing parameter's length and decodes it as QTData only
 * when its type matches Custom.TYPENUM. encodeBinarySpecific writes the fixed fields in decode
 * order and appends QTData only when it is set.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.BitSlicer;
import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.LLRPNumberType;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import j$.util.Objects;
import support.logging.Logger;

public class MotoImpinjQT
  extends Custom {

  public static final int PARAMETER_SUBTYPE = 487;

  // logging and exception context
  private static final Logger LOGGER = new Logger(MotoImpinjQT.class);

  //Parameter: OpSpecID
  /** field OpSpecID*/
  protected UnsignedShort opSpecID;

  //Parameter: AccessPassword
  /** field AccessPassword*/
  protected UnsignedInteger accessPassword;

  //Parameter: QT_Write
  /** field QT_Write*/
  protected Bit qT_Write;

  //Parameter: QT_Persist
  /** field QT_Persist*/
  protected Bit qT_Persist;

  //Reserved Parameter: ID reserved0
  /** field reserved0*/
  private BitList reserved0 = new BitList(6);

  //Abitrary Parameter: QTData
  /** field QTData*/
  private QTData qTData;

  public MotoImpinjQT() {
    this.vendorIdentifier = new UnsignedInteger(161);
    this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
  }//end constructor()

  public static Integer length() {
    return 0;
  }//end length()

  @Override
  public void decodeBinarySpecific(LLRPBitList paramLLRPBitList) {
    // Fixed layout: vendor identifier at bit 0, subtype at 32, OpSpec ID at 64, access password at
    // 80, then the two flags at 112 and 113.
    int offset = 0;

    this.vendorIdentifier = new UnsignedInteger(
        IntegerFieldExtractor.sliceUnsignedInteger(paramLLRPBitList, offset));

    offset = offset + UnsignedInteger.length();
    this.parameterSubtype = new UnsignedInteger(
        IntegerFieldExtractor.sliceUnsignedInteger(paramLLRPBitList, offset));

    offset = offset + UnsignedInteger.length();
    this.opSpecID = new UnsignedShort(
        UnsignedShortSlicer.sliceUnsignedShort(paramLLRPBitList, offset));

    offset = offset + UnsignedShort.length();
    this.accessPassword = new UnsignedInteger(
        IntegerFieldExtractor.sliceUnsignedInteger(paramLLRPBitList, offset));

    offset = offset + UnsignedInteger.length();
    // Each flag is one bit, so QT_Write and QT_Persist sit side by side.
    this.qT_Write = new Bit(
        BitSlicer.sliceBit(paramLLRPBitList, offset));

    offset = offset + Bit.length();
    this.qT_Persist = new Bit(
        BitSlicer.sliceBit(paramLLRPBitList, offset));

    // Two flag bits plus six reserved bits make 8, so the optional trailing parameter starts at
    // bit 120, a whole number of bytes in.
    offset = offset + Bit.length();
    // reserved bits are skipped, not decoded
    offset = offset + this.reserved0.length();
    // Only when bits remain past the fixed fields is a trailing parameter decoded; otherwise
    // qTData is left as it was.
    if (offset < paramLLRPBitList.length()) {
        int v_start = offset;
        LLRPNumberType v_type = null;
        int endpoint = 0;
        // The leading bit of the trailing header picks its format: set means a short header with a
        // 7-bit type, clear means a header with a 10-bit type and a 16-bit length.
        if (paramLLRPBitList.get(offset)) {
          // The 7-bit type follows the flag bit; endpoint stays 0 here because this format carries
          // no length field.
          v_type = new SignedShort(paramLLRPBitList.subList(offset + 1, 7));
        } else {
          // The 10-bit type starts six bits into the header, after the leading bits, and ends at
          // bit 16.
          v_type = new SignedShort(paramLLRPBitList.subList(offset + 6, 10));
          // The 16-bit length field follows the type, at 16 bits past the header start.
          int v_count = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(paramLLRPBitList, offset + 16)).toShort();
          // The length counts bytes, so a length of 20 gives an endpoint of 160 bits to slice.
          endpoint = v_count * 8;
        }
        // Only a Custom-typed trailing parameter becomes QTData; any other type is passed over
        // without decoding.
        if (v_type.equals(Custom.TYPENUM)) {
            // In the short-header case no length was read, so the slice length comes from QTData's
            // fixed length instead.
            if (paramLLRPBitList.get(v_start))
                endpoint = QTData.length();
            // The slice starts at the trailing header itself, so QTData decodes its own header
            // along with its body.
            this.qTData = new QTData(paramLLRPBitList.subList(v_start, endpoint));
        } else {
            // not a custom parameter; QTData stays undecoded
            Objects.toString(this.qTData);
            LOGGER.getClass();
        }
    }

  }//end decodeBinarySpecific()

  @Override
  public LLRPBitList encodeBinarySpecific(){
    // Fixed fields are appended in decode order, each null one logged as a warning before
    // encoding.
    LLRPBitList result = new LLRPBitList();

    if (this.vendorIdentifier == null)
      LOGGER.warn(" vendorIdentifier not set");
    result.append(this.vendorIdentifier.encodeBinary());

    if (this.parameterSubtype == null)
      LOGGER.warn(" parameterSubtype not set");
    result.append(this.parameterSubtype.encodeBinary());

    if (this.opSpecID == null)
      LOGGER.warn(" opSpecID not set");
    result.append(this.opSpecID.encodeBinary());

    if (this.accessPassword == null)
      LOGGER.warn(" accessPassword not set");
    result.append(this.accessPassword.encodeBinary());

    if (this.qT_Write == null)
      LOGGER.warn(" qT_Write not set");
    result.append(this.qT_Write.encodeBinary());

    if (this.qT_Persist == null)
      LOGGER.warn(" qT_Persist not set");
    result.append(this.qT_Persist.encodeBinary());

    // The six reserved bits keep the flags and reserved block at 8 bits so the encoded size
    // matches what decoding steps over.
    result.append(this.reserved0.encodeBinary());

    // QTData is optional: it is appended only when set, mirroring the decode path that fills it
    // only when trailing bits are present.
    if (this.qTData != null) {
      LOGGER.getClass();
      result.append(this.qTData.encodeBinary());
    }

    return result;
  }//end encodeBinarySpecific()

  /**
   * @return the accessPassword
   */
  public UnsignedInteger getAccessPassword() {
    return this.accessPassword;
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
   * @return the qTData
   */
  public QTData getQTData() {
    return this.qTData;
  }

  /**
   * @return the qT_Persist
   */
  public Bit getQT_Persist() {
    return this.qT_Persist;
  }

  /**
   * @return the qT_Write
   */
  public Bit getQT_Write() {
    return this.qT_Write;
  }

  /**
   * @param accessPassword the accessPassword to set
   */
  public void setAccessPassword(UnsignedInteger accessPassword) {
    this.accessPassword = accessPassword;
  }

  /**
   * @param opSpecID the opSpecID to set
   */
  public void setOpSpecID(UnsignedShort opSpecID) {
    this.opSpecID = opSpecID;
  }

  /**
   * @param qTData the qTData to set
   */
  public void setQTData(QTData qTData) {
    this.qTData = qTData;
  }

  /**
   * @param qT_Persist the qT_Persist to set
   */
  public void setQT_Persist(Bit qT_Persist) {
    this.qT_Persist = qT_Persist;
  }

  /**
   * @param qT_Write the qT_Write to set
   */
  public void setQT_Write(Bit qT_Write) {
    this.qT_Write = qT_Write;
  }

  public MotoImpinjQT(LLRPBitList value){
    decodeBinary(value);
  }

  public MotoImpinjQT(Custom value){
    decodeBinary(value.encodeBinary());
  }
}//end class MotoImpinjQT
