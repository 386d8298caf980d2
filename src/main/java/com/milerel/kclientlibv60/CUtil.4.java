package com.milerel.kclientlibv60;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import pelbero.scanner.IntHolder;
import pelbero.scanner.StringHolder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class CUtil {

    static char [] ensureCharCapacity(char [] sArr, IntHolder lpLen, int Tam)
    {
        char [] SaidaArr;

        if (Tam>=lpLen.value)
        {
            int Novotam;
            Novotam = Tam*2;
            SaidaArr = new char[Novotam+1];
            System.arraycopy(sArr,0,SaidaArr,0,lpLen.value);
            lpLen.value = Novotam;
        }
        else
            SaidaArr = sArr;

        return SaidaArr;
    }

    public static int countChar(String SS, char ch)
    {
        int Indice;
        int retVal;

        Indice = SS.indexOf(ch);
        if (Indice<0)
            return 0;

        retVal = 1;
        while (true)
        {
            Indice++;
            Indice = SS.indexOf(ch,Indice);
            if (Indice<0)
                break;
            retVal++;
        }

        return retVal;
    }

    public static boolean loadConfigValue(Context context, DbQuery2 Query, int MLVIDL, String MLVIDR, String MLVTYP, String DBKey)
    {
        String sSQL;

        if (!MLVIDR.equals(""))
        {
            sSQL = "Select MLVVAL From "
                    + DBKey
                    + "MFMLV Where MLVIDL="
                    + CUtil.intToString(MLVIDL)
                    + " And MLVIDR="
                    + MLVIDR;
        }
        else if (!MLVTYP.equals(""))
        {
            sSQL = "Select MLVVAL From "
                    + DBKey
                    + "MFMLV Where MLVIDL="
                    + CUtil.intToString(MLVIDL)
                    + " And MLVTYP="
                    + MLVTYP;
        }
        else
            sSQL = "Select MLVVAL From " + DBKey + "MFMLV Where 1=2";

        if (!Query.execute(sSQL))
        {
            CUtil.showMessage("Error reading the configuration from the Data Base terminal!",context);
            return false;
        }

        return true;
    }

    static String runQuery(TokenItem item, int dbId, String sSQL, String KPass)
    {
        DbQuery2 Query;
        Object o;

        o = item.value;
        if (o!=null)
        {
            Query = (DbQuery2)o;
            Query.freeResults();
            item.value = null;
        }

        DbQuery qry = new DbQuery();
        if (!qry.loadOdbcConfig(KPass,CUtil.intToString(dbId),"",true))
        {
            return qry.errorMessage;
        }

        if (!qry.Execute(sSQL))
        {
            qry.FreeConnection();
            return qry.errorMessage;
        }

        item.dirty = !qry.isLocal;

        if (qry.GetRecordCount()>0)
        {
            item.value = qry.getRawConnection();
        }

        item.depth = qry.GetRecordCount();
        item.count = qry.GetColumnCount();
        item.length = -1; // Ao executar uma query, nenhum registro fica corrente

        // Detach the connection before freeing the query
        qry.localConnection = null;

        qry.FreeConnection();

        return "";
    }

    public static void saveBitmapAsPcx(Bitmap bitmap, String Fname) throws IOException
    {
        final int PCX_10_VERSION = 5;
        final int BITS_PER_PIXEL = 1;
        final int COLOR_PLANES = 1;
        final int RES = 96;

        int W = bitmap.getWidth();
        int H = bitmap.getHeight();

        // PCX Header.
        ByteBuffer pcx_buffer = ByteBuffer.allocate(W * H + 132);
        pcx_buffer.order(ByteOrder.LITTLE_ENDIAN);
        pcx_buffer.put((byte) 0x0a); //ID
        pcx_buffer.put((byte) PCX_10_VERSION); //Version
        pcx_buffer.put((byte) 1); //RLE
        pcx_buffer.put((byte) BITS_PER_PIXEL); //BPP
        pcx_buffer.putShort((short) 0); //x_min
        pcx_buffer.putShort((short) 0); //y_min
        pcx_buffer.putShort((short) (W - 1)); //x_max
        pcx_buffer.putShort((short) (H - 1)); //y_max
        pcx_buffer.putShort((short) RES); //DPI
        pcx_buffer.putShort((short) RES); //DPI
        pcx_buffer.put((byte) 0); //R
        pcx_buffer.put((byte) 0); //G
        pcx_buffer.put((byte) 0); //B
        pcx_buffer.put((byte) 255); //R
        pcx_buffer.put((byte) 255); //G
        pcx_buffer.put((byte) 255); //B
        for (int i = 0; i < 7 * 6; i++)
        {
            pcx_buffer.put((byte) 0); //EGA
        }
        pcx_buffer.put((byte) 0); //Reserved
        pcx_buffer.put((byte) COLOR_PLANES); //Color Planes
        int stride = (((((W + 7) >> 3) + 1) & (~1)));
        pcx_buffer.putShort((short) stride); //Stride of Line
        pcx_buffer.putShort((short) 0); //PAL Info
        for (int i = 0; i < 58; i++)
        {
            pcx_buffer.put((byte) 0); // padding
        }

        byte [] strideBytes;
        byte [] currentPixels;
        int [] pixelsA;

        // Encoding image data
        strideBytes = new byte[stride];
        currentPixels = new byte[W];
        pixelsA = new int[W*H];
        bitmap.getPixels(pixelsA, 0, W, 0, 0, W, H);

        for (int y = 0; y < H; ++y)
        {
            int I;

            I=y*W;
            for (int x = 0; x < W; ++x)
            {
                if (CUtil.isDarkColor(pixelsA[I + x]))
                {
                    currentPixels[x] = 0;
                }
                else
                {
                    currentPixels[x] = 1;
                }
            }
            CUtil.packBits(currentPixels, W, strideBytes, 0);
            CUtil.runLengthEncode(strideBytes, stride, pcx_buffer);
        }

        FileOutputStream outputStream = new FileOutputStream(Fname, false);
        outputStream.write(pcx_buffer.array(), 0, pcx_buffer.position());
        outputStream.close();
    }

    static String decodeUtf16Le(byte [] value, int start, int len)
    {
        String sVal;

        if (value==null)
            return "";

        try
        {
            sVal = new String(value,start,len,"UTF-16LE");
        }
        catch(UnsupportedEncodingException ue)
        {
            return "";
        }

        return sVal;
    }

    static int countFirstCharOf(String value, String s)
    {
        if (s==null)
            return 0;

        if (s.length()<=0)
            return 0;

        return countChar(value,s.charAt(0));
    }

    public static String getMimeType(String url) {
        try {
            // First: try by extension using Android's official map
            String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(url);
            if (extension == null || extension.isEmpty()) {
                // try manually extract extension from end of string
                int dot = url.lastIndexOf('.');
                if (dot >= 0) {
                    extension = CUtil.substringFrom(url,dot+1);
                }
            }

            if (extension != null && !extension.isEmpty()) {
                String mime = android.webkit.MimeTypeMap
                        .getSingleton()
                        .getMimeTypeFromExtension(extension.toLowerCase());

                if (mime != null && !mime.isEmpty()) {
                    return mime;
                }
            }

            // Second: try using content resolver if url is a content:// URI
            if (url.startsWith("content://")) {
                Context ctx = CDadosCarregados.m_projectContext;
                if (ctx != null) {
                    ContentResolver cr = ctx.getContentResolver();
                    String type = cr.getType(Uri.parse(url));
                    if (type != null && !type.isEmpty()) {
                        return type;
                    }
                }
            }

            // Third: fallback safe default
            return "application/octet-stream";

        } catch (Exception e) {
            return "application/octet-stream";
        }
    }


    static String getCellValue(TokenItem dataObj, int col)
    {
        return getCellValueAt(dataObj,col,-1);
    }

    static void applyFont(CMyFormDlg dlg, TextView textView, String font, int pSize, int fStyle, String KPass)
    {
        boolean bold;
        boolean italic;
        String fName;
        int fFlag;

        // Estilos: 1 negrito, 2 sublinhado, 3 itálico, 4 negrito+itálico, 5 negrito+sublinhado,
        // 6 negrito+itálico+sublinhado, 7 itálico+sublinhado
        bold = (fStyle==1 || fStyle==4 || fStyle==6 || fStyle==5);
        italic = (fStyle==3 || fStyle==4 || fStyle==6 || fStyle==7);
        fFlag = Typeface.NORMAL;
        if (bold)
            fFlag = Typeface.BOLD;
        if (italic)
        {
            if (fFlag==Typeface.BOLD)
                fFlag = Typeface.BOLD_ITALIC;
            else
                fFlag = Typeface.ITALIC;
        }

        Typeface face = ResourceLoader.loadTypeface(font,fStyle,KPass);
        if (face!=null)
        {
            fFlag = Typeface.NORMAL; // Estilo não aplicado sobre a fonte carregada
        }
        else
        {
            fName = font;
            face = loadTypeface(fName,fStyle,KPass);
        }

        textView.setTypeface(face, fFlag);
        textView.setTextSize(CDadosCarregados.fontSizeUnit,dlg.scaleFontSize(pSize));

        if (fStyle==2 || fStyle==6 || fStyle==7 || fStyle==5)
        {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        else
        {
            textView.setPaintFlags(textView.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
        }
    }

    static String wrapXmlRoot(String xmlStr)
    {
        int ofsPA; // processing instruction start
        int ofsPA2; // end of the last processing instruction
        int ofsQS; // first xml instruction which is not a processing instruction
        int ofsX; // end of the current processing instruction

        ofsPA = xmlStr.indexOf("<?");
        ofsQS = xmlStr.indexOf("<");
        ofsPA2 = -1;
        if (ofsPA>=0 && ofsPA==ofsQS)
        {
            while(true)
            {
                ofsX = xmlStr.indexOf("?>",ofsPA + 2);
                if (ofsX<=0)
                    break;

                ofsPA2 = ofsX;
                ofsPA = xmlStr.indexOf("<?",ofsPA2); // do we have another processing instruction?
                ofsQS = xmlStr.indexOf("<",ofsPA2); // do we have another xml instruction?
                if (ofsPA<0 || ofsPA!=ofsQS)
                    break;
            }
        }

        if (ofsPA2>=0)
        {
            return CUtil.leftChars(xmlStr, ofsPA2+2)+
                    "<kalipso_root>"+
                    CUtil.substringFrom(xmlStr, ofsPA2+2)+
                    "</kalipso_root>";
        }
        else
        {
            return "<kalipso_root>"+xmlStr+"</kalipso_root>";
        }
    }

    static int countSubstring(String s, String sPart)
    {
        int X;
        int Tmp;
        int Indice;

        if (s.equals("") || sPart.equals(""))
            return 0;

        Indice = s.indexOf(sPart);
        if (Indice<0)
            return 0;

        X = 1;
        Tmp = sPart.length();

        while(true)
        {
            Indice = s.indexOf(sPart,Indice+Tmp);
            if (Indice<0)
                break;

            X++;
        }

        return X;
    }

    static int pickColor(int orderNo, int backColor)
    {
        int u;
        int max;
        int X;
        int [] a;
        boolean found;

        a = new int [24];
        a[0] = Color.argb(255, 255, 0, 0);
        a[1] = Color.argb(255, 0, 255, 0);
        a[2] = Color.argb(255, 0, 0, 255);
        a[3] = Color.argb(255, 255, 128, 0);
        a[4] = Color.argb(255, 255, 0, 128);
        a[5] = Color.argb(255, 128, 255, 0);
        a[6] = Color.argb(255, 0, 255, 128);
        a[7] = Color.argb(255, 128, 0, 255);
        a[8] = Color.argb(255, 0, 128, 255);
        a[9] = Color.argb(255, 255, 255, 0);
        a[10] = Color.argb(255, 255, 0, 255);
        a[11] = Color.argb(255, 0, 255, 255);
        a[12] = Color.argb(255, 255, 64, 0);
        a[13] = Color.argb(255, 255, 0, 64);
        a[14] = Color.argb(255, 64, 255, 0);
        a[15] = Color.argb(255, 0, 255, 64);
        a[16] = Color.argb(255, 64, 0, 255);
        a[17] = Color.argb(255, 0, 64, 255);
        a[18] = Color.argb(255, 255, 192, 0);
        a[19] = Color.argb(255, 255, 0, 192);
        a[20] = Color.argb(255, 192, 255, 0);
        a[21] = Color.argb(255, 0, 255, 192);
        a[22] = Color.argb(255, 192, 0, 255);
        a[23] = Color.argb(255, 0, 192, 255);

        max = a.length;
        found = false;
        for (X=0; X<max; X++)
        {
            if (a[X]==backColor)
                found = true;
            if (found)
            {
                if (X==(max-1))
                    break;
                a[X] = a[X+1];
            }
        }

        if (found)
            max--;

        u = orderNo % max;

        return a[u];
    }

    static String getCellValueAt(TokenItem dataObj, int col, int row) // row==-1 para valor corrente, >=0 para valor especificado
    {
        DbQuery2 query;
        String [] lpa;

        if (dataObj==null)
            return "";
        if (dataObj.depth<=0)
            return "";
        if (dataObj.locked)
            return "";
        if (col>=dataObj.count)
            return "";

        if (row<0) // Dado corrente?
            row = dataObj.length;

        if (row<0) // Retorna o primeiro registro mesmo sem current
            row = 0;

        if (dataObj.dirty)
        {
            lpa = (String [])dataObj.value;
            return getDelimitedField(lpa[row],col,'\u0005');
        }
        else
        {
            query = (DbQuery2)dataObj.value;
            if (query==null)
                return "";

            if (query.moveTo(row))
                return query.getValue(col);
            else
                return "";
        }
    }

    static void copyExifAttributes(String ffileIn, ExifInterface inputEx, boolean clearOrientation) throws IOException
    {
        String sAttr;
        ExifInterface outEx;
        ArrayList <String> Attrs;

        outEx = new ExifInterface(ffileIn);

        Attrs = new ArrayList <String>();
        Attrs.add(ExifInterface.TAG_F_NUMBER);

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_APERTURE_VALUE);
            Attrs.add(ExifInterface.TAG_ARTIST);
            Attrs.add(ExifInterface.TAG_BRIGHTNESS_VALUE);
            Attrs.add(ExifInterface.TAG_CFA_PATTERN);
            Attrs.add(ExifInterface.TAG_COLOR_SPACE);
            Attrs.add(ExifInterface.TAG_COMPONENTS_CONFIGURATION);
            Attrs.add(ExifInterface.TAG_CONTRAST);
            Attrs.add(ExifInterface.TAG_COPYRIGHT);
            Attrs.add(ExifInterface.TAG_CUSTOM_RENDERED);
            Attrs.add(ExifInterface.TAG_DATETIME_DIGITIZED);
            Attrs.add(ExifInterface.TAG_DATETIME_ORIGINAL);
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            Attrs.add(ExifInterface.TAG_DEFAULT_CROP_SIZE);
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_DEVICE_SETTING_DESCRIPTION);
            Attrs.add(ExifInterface.TAG_DIGITAL_ZOOM_RATIO);
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            Attrs.add(ExifInterface.TAG_DNG_VERSION);
        }

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_EXPOSURE_BIAS_VALUE);
            Attrs.add(ExifInterface.TAG_EXPOSURE_INDEX);
            Attrs.add(ExifInterface.TAG_EXPOSURE_MODE);
            Attrs.add(ExifInterface.TAG_EXPOSURE_PROGRAM);
        }
        Attrs.add(ExifInterface.TAG_EXPOSURE_TIME);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_FILE_SOURCE);
        }
        Attrs.add(ExifInterface.TAG_FLASH);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_FLASHPIX_VERSION);
            Attrs.add(ExifInterface.TAG_FLASH_ENERGY);
        }
        Attrs.add(ExifInterface.TAG_FOCAL_LENGTH);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM);
            Attrs.add(ExifInterface.TAG_FOCAL_PLANE_RESOLUTION_UNIT);
            Attrs.add(ExifInterface.TAG_FOCAL_PLANE_X_RESOLUTION);
            Attrs.add(ExifInterface.TAG_FOCAL_PLANE_Y_RESOLUTION);
            Attrs.add(ExifInterface.TAG_F_NUMBER);
            Attrs.add(ExifInterface.TAG_GAIN_CONTROL);
        }
        Attrs.add(ExifInterface.TAG_GPS_ALTITUDE);
        Attrs.add(ExifInterface.TAG_GPS_ALTITUDE_REF);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_GPS_AREA_INFORMATION);
        }
        Attrs.add(ExifInterface.TAG_GPS_DATESTAMP);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_GPS_DEST_BEARING);
            Attrs.add(ExifInterface.TAG_GPS_DEST_BEARING_REF);
            Attrs.add(ExifInterface.TAG_GPS_DEST_DISTANCE);
            Attrs.add(ExifInterface.TAG_GPS_DEST_DISTANCE_REF);
            Attrs.add(ExifInterface.TAG_GPS_DEST_LATITUDE);
            Attrs.add(ExifInterface.TAG_GPS_DEST_LATITUDE_REF);
            Attrs.add(ExifInterface.TAG_GPS_DEST_LONGITUDE);
            Attrs.add(ExifInterface.TAG_GPS_DEST_LONGITUDE_REF);
            Attrs.add(ExifInterface.TAG_GPS_DIFFERENTIAL);
            Attrs.add(ExifInterface.TAG_GPS_DOP);
            Attrs.add(ExifInterface.TAG_GPS_IMG_DIRECTION);
            Attrs.add(ExifInterface.TAG_GPS_IMG_DIRECTION_REF);
        }
        Attrs.add(ExifInterface.TAG_GPS_LATITUDE);
        Attrs.add(ExifInterface.TAG_GPS_LATITUDE_REF);
        Attrs.add(ExifInterface.TAG_GPS_LONGITUDE);
        Attrs.add(ExifInterface.TAG_GPS_LONGITUDE_REF);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_GPS_MAP_DATUM);
            Attrs.add(ExifInterface.TAG_GPS_MEASURE_MODE);
        }
        Attrs.add(ExifInterface.TAG_GPS_PROCESSING_METHOD);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_GPS_SATELLITES);
            Attrs.add(ExifInterface.TAG_GPS_SPEED);
            Attrs.add(ExifInterface.TAG_GPS_SPEED_REF);
            Attrs.add(ExifInterface.TAG_GPS_STATUS);
        }
        Attrs.add(ExifInterface.TAG_GPS_TIMESTAMP);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_GPS_TRACK);
            Attrs.add(ExifInterface.TAG_GPS_TRACK_REF);
            Attrs.add(ExifInterface.TAG_GPS_VERSION_ID);
            Attrs.add(ExifInterface.TAG_IMAGE_DESCRIPTION);
            Attrs.add(ExifInterface.TAG_IMAGE_UNIQUE_ID);
            Attrs.add(ExifInterface.TAG_INTEROPERABILITY_INDEX);
        }
        Attrs.add(ExifInterface.TAG_ISO_SPEED_RATINGS);

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_ISO_SPEED_RATINGS);
            Attrs.add(ExifInterface.TAG_LIGHT_SOURCE);
        }
        Attrs.add(ExifInterface.TAG_MAKE);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_MAKER_NOTE);
            Attrs.add(ExifInterface.TAG_MAX_APERTURE_VALUE);
            Attrs.add(ExifInterface.TAG_METERING_MODE);
        }
        Attrs.add(ExifInterface.TAG_MODEL);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            Attrs.add(ExifInterface.TAG_NEW_SUBFILE_TYPE);
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_OECF);
        }
        if (Build.VERSION.SDK_INT>=30)
        {
            Attrs.add(ExifInterface.TAG_OFFSET_TIME);
            Attrs.add(ExifInterface.TAG_OFFSET_TIME_DIGITIZED);
            Attrs.add(ExifInterface.TAG_OFFSET_TIME_ORIGINAL);
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            Attrs.add("AspectFrame");
            Attrs.add("PreviewImageLength");
            Attrs.add("PreviewImageStart");
            Attrs.add("ThumbnailImage");
        }
        Attrs.add(ExifInterface.TAG_ORIENTATION);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_PHOTOMETRIC_INTERPRETATION);
            Attrs.add(ExifInterface.TAG_PLANAR_CONFIGURATION);
            Attrs.add(ExifInterface.TAG_PRIMARY_CHROMATICITIES);
            Attrs.add(ExifInterface.TAG_REFERENCE_BLACK_WHITE);
            Attrs.add(ExifInterface.TAG_RELATED_SOUND_FILE);
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            Attrs.add("ISO");
            Attrs.add("JpgFromRaw");
            Attrs.add("SensorBottomBorder");
            Attrs.add("SensorLeftBorder");
            Attrs.add("SensorRightBorder");
            Attrs.add("SensorTopBorder");
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_SAMPLES_PER_PIXEL);
            Attrs.add(ExifInterface.TAG_SATURATION);
            Attrs.add(ExifInterface.TAG_SCENE_CAPTURE_TYPE);
            Attrs.add(ExifInterface.TAG_SCENE_TYPE);
            Attrs.add(ExifInterface.TAG_SENSING_METHOD);
            Attrs.add(ExifInterface.TAG_SHARPNESS);
            Attrs.add(ExifInterface.TAG_SHUTTER_SPEED_VALUE);
            Attrs.add(ExifInterface.TAG_SOFTWARE);
            Attrs.add(ExifInterface.TAG_SPATIAL_FREQUENCY_RESPONSE);
            Attrs.add(ExifInterface.TAG_SPECTRAL_SENSITIVITY);
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            Attrs.add(ExifInterface.TAG_SUBFILE_TYPE);
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_SUBJECT_AREA);
            Attrs.add(ExifInterface.TAG_SUBJECT_DISTANCE);
            Attrs.add(ExifInterface.TAG_SUBJECT_DISTANCE_RANGE);
            Attrs.add(ExifInterface.TAG_SUBJECT_LOCATION);
            Attrs.add(ExifInterface.TAG_SUBSEC_TIME);
            Attrs.add(ExifInterface.TAG_SUBSEC_TIME_DIGITIZED);
            Attrs.add(ExifInterface.TAG_SUBSEC_TIME_ORIGINAL);
            Attrs.add(ExifInterface.TAG_TRANSFER_FUNCTION);
            Attrs.add(ExifInterface.TAG_USER_COMMENT);
        }
        Attrs.add(ExifInterface.TAG_WHITE_BALANCE);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_WHITE_POINT);
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)
        {
            Attrs.add(ExifInterface.TAG_XMP);
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            Attrs.add(ExifInterface.TAG_Y_CB_CR_COEFFICIENTS);
            Attrs.add(ExifInterface.TAG_Y_CB_CR_POSITIONING);
            Attrs.add(ExifInterface.TAG_Y_CB_CR_SUB_SAMPLING);
        }

        for (String attr : Attrs)
        {
            if (!clearOrientation)
            {
                if (attr.equals(ExifInterface.TAG_ORIENTATION))
                {
                    continue;
                }
            }

            sAttr= inputEx.getAttribute(attr);
            if (sAttr!=null)
            {
                outEx.setAttribute(attr,sAttr);
            }
        }

        outEx.saveAttributes();
    }

    static boolean isIntentResolvable(Context context, String intentName)
    {
        Intent intent;
        List <ResolveInfo> resInfo;

        intent = new Intent(intentName);

        // Verificar se existe uma atividade capaz de gerenciar o intent
        resInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        return (resInfo.size()>0);
    }

    static Document parseXml(String xmlData, StringHolder errorMsg)
    {
        DocumentBuilderFactory db_factory;
        DocumentBuilder db_builder;
        Document doc;

        db_factory = DocumentBuilderFactory.newInstance();
        db_factory.setNamespaceAware(true);

        try
        {
            db_builder = db_factory.newDocumentBuilder();
        }
        catch (ParserConfigurationException pce)
        {
            if (errorMsg!=null)
                errorMsg.value = "Error creating document builder!\r\n"+pce.getMessage();
            return null;
        }

        try
        {
            doc = db_builder.parse(new InputSource(new StringReader(xmlData)));
            return doc;
        }
        catch(Exception exc)
        {
            try
            {
                db_factory.setNamespaceAware(false);
                db_builder = db_factory.newDocumentBuilder();
                doc = db_builder.parse(new InputSource(new StringReader(xmlData)));
                return doc;
            }
            catch(Exception e)
            {
                if (errorMsg!=null)
                    errorMsg.value = "Error parsing xml!\r\n"+e.getMessage();
            }
        }

        return null;
    }

    static String getNodeName2(Node xmlNode, boolean bRemovePrefix) // ex: kalipso:route sem bRemovePrefix retorna kalipso:route, e com bRemovePrefix retorna route
    {
        String NodeName;
        int indice;
        String lpRet;

        if (xmlNode==null)
            return "";

        NodeName = xmlNode.getNodeName();
        lpRet = NodeName;
        if (bRemovePrefix)
        {
            indice = NodeName.indexOf(':');
            if (indice>=0)
                lpRet = CUtil.substringAfterChar(NodeName,":");
        }

        return lpRet;
    }

    static int getRecordCount(TokenItem tk)
    {
        if (tk==null)
            return 0;

        return tk.depth;
    }

    public static boolean saveProjectParameter(DbQuery2 Query, String PropName, String DBKey, String PropValue, boolean bCommitAndContinue)
    {
        String sSQL;

        sSQL = "Select TERVAL From "+DBKey+"MFTER Where TERPAR='"+escapeSqlLiteral(PropName)+"'";
        if (!Query.execute(sSQL))
            return false;

        Query.moveFirst();

        if (Query.isEof())
            sSQL = "Insert Into "+DBKey+"MFTER(TERPAR, TERVAL) Values('"+escapeSqlLiteral(PropName)+"', '"+escapeSqlLiteral(PropValue)+"')";
        else
            sSQL = "Update "+DBKey+"MFTER Set TERVAL='"+escapeSqlLiteral(PropValue)+"' Where TERPAR='"+escapeSqlLiteral(PropName)+"'";

        if (!Query.execute(sSQL))
            return false;

        if (CDadosCarregados.logParameterUpdates)
            Query.execute("Insert Into KCLIENT_PROJECT_PARAMETER_UPDATE_HISTORY(ExecutedSQL) Values('"+sSQL.replace("'","''")+"')");

        if (bCommitAndContinue)
        {
            if (!Query.commitTransaction())
                return false;

            if (!Query.beginExclusiveTransaction())
                return false;
        }

        return true;
    }

    public static double mmToInches(double value)
    {
        return value / 25.4;
    }

    private static String escapeSqlLiteral(String value)
    {
        if (value==null)
            return null;

        return value.replace("'","''");
    }

    public static String readMainParameter(DbQuery2 Query, String PropName, FlagHolder lpError)
    {
        String sSQL;
        String lpVal;

        sSQL = "Select TERVAL From Main.MFTER Where TERPAR='"+escapeSqlLiteral(PropName)+"'";
        if (!Query.executeQuery(sSQL,true))
        {
            if (lpError!=null)
                lpError.flag = true;

            return "";
        }
        else
        {
            if (lpError!=null)
                lpError.flag = false;
        }

        Query.moveFirst();
        if (Query.isEof())
            return ""; // sem a entrada

        lpVal = Query.getValue(0);

        return lpVal;
    }

    static boolean setCurrentRow(TokenItem dataObj, int recNum)
    {
        if (dataObj==null)
            return false;

        dataObj.locked = true;

        // RecNum é começando em zero. Se RecordCount é zero, devolvemos erro
        if (dataObj.depth<=0)
            return false;

        if (recNum>dataObj.depth-1)
            return false;
        if (recNum<0)
            return false;

        dataObj.length = recNum;
        dataObj.locked = false;

        return true;
    }

    public static boolean saveMainParameter(DbQuery2 Query, String PropName, String PropValue, boolean bCommitAndContinue)
    {
        String sSQL;

        sSQL = "Select TERVAL From Main.MFTER Where TERPAR='"+escapeSqlLiteral(PropName)+"'";
        if (!Query.execute(sSQL))
            return false;

        Query.moveFirst();

        if (Query.isEof())
            sSQL = "Insert Into Main.MFTER(TERPAR, TERVAL) Values('"+escapeSqlLiteral(PropName)+"', '"+escapeSqlLiteral(PropValue)+"')";
        else
            sSQL = "Update Main.MFTER Set TERVAL='"+escapeSqlLiteral(PropValue)+"' Where TERPAR='"+escapeSqlLiteral(PropName)+"'";

        if (!Query.execute(sSQL))
            return false;

        if (bCommitAndContinue)
        {
            if (!Query.commitTransaction())
                return false;

            if (!Query.beginExclusiveTransaction())
                return false;
        }

        return true;
    }

}
