package com.milerel.kclientlibv60;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.UUID;
import java.util.zip.ZipInputStream;

import pelbero.scanner.IntHolder;
import pelbero.scanner.StringResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class CUtil {

    static String normalizeDateTime(String nsDateTime, String nsDateTimeFormat) {
        // Posição do ano
        int posAno = -1;
        String nsAno = "";

        // Posição do mês
        int posMes = -1;
        String nsMes = "";

        // Posição do dia
        int posDia = -1;
        String nsDia = "";

        // Posição da hora
        int posHora = -1;
        String nsHora = "";

        // Posição dos minutos
        int posMin = -1;
        String nsMin = "";

        // Posição dos segundos
        int posSeg = -1;
        String nsSeg = "";

        // Posição dos centésimos de segundo
        int posCen = -1;
        String nsCen = "";

        if (nsDateTime == null) {
            return "";
        }

        if (nsDateTimeFormat == null) {
            return nsDateTime;
        }

        if (nsDateTime.equals("") || nsDateTimeFormat.equals("")) {
            return nsDateTime;
        }

        // Obter hora
        if ((posHora = nsDateTimeFormat.indexOf("HH")) >= 0) {
            nsHora = formatIntPadded(StringToInt(midChars(nsDateTime, posHora, 2)), 2);
        } else if ((posHora = nsDateTimeFormat.indexOf("H")) >= 0) {
            nsHora = midChars(nsDateTime, posHora, 1);
            nsHora = "0" + intToString(StringToInt(nsHora));
        } else {
            nsHora = "00";
        }

        // Obter minutos
        if ((posMin = nsDateTimeFormat.indexOf("MI")) >= 0) {
            nsMin = formatIntPadded(StringToInt(midChars(nsDateTime, posMin, 2)), 2);
        } else {
            nsMin = "00";
        }

        // Obter segundos
        if ((posSeg = nsDateTimeFormat.indexOf("SS")) >= 0) {
            nsSeg = formatIntPadded(StringToInt(midChars(nsDateTime, posSeg, 2)), 2);
        } else if ((posSeg = nsDateTimeFormat.indexOf("S")) >= 0) {
            nsSeg = midChars(nsDateTime, posSeg, 1);
            nsSeg = "0" + intToString(StringToInt(nsSeg));
        } else {
            nsSeg = "00";
        }

        // Obter centésimos de segundos
        if ((posCen = nsDateTimeFormat.indexOf("CCC")) >= 0) {
            nsCen = formatIntPadded(StringToInt(midChars(nsDateTime, posCen, 3)), 3);
        } else if ((posCen = nsDateTimeFormat.indexOf("CC")) >= 0) {
            nsCen = midChars(nsDateTime, posCen, 2);
            nsCen = "0" + formatIntPadded(StringToInt(nsCen), 2);
        } else if ((posCen = nsDateTimeFormat.indexOf("C")) >= 0) {
            nsCen = midChars(nsDateTime, posCen, 1);
            nsCen = "00" + intToString(StringToInt(nsCen));
        } else {
            nsCen = "000";
        }

        // Testar se é PM
        if (nsDateTimeFormat.indexOf("AM/PM") > 0) {
            if (nsDateTime.indexOf("PM") > 0) {
                if (!nsHora.equals("12")) {
                    nsHora = formatIntPadded(StringToInt(nsHora) + 12, 2);
                }
            } else if (nsDateTime.indexOf("AM") > 0) {
                if (nsHora.equals("12")) {
                    nsHora = "00";
                }
            } else {
                if (nsHora.equals("12")) {
                    nsHora = "00";
                }
            }
        }

        // Posição do ano
        if ((posAno = nsDateTimeFormat.indexOf("YYYY")) >= 0) {
            nsAno = formatIntPadded(StringToInt(midChars(nsDateTime, posAno, 4)), 4);
        } else if ((posAno = nsDateTimeFormat.indexOf("YYY")) >= 0) {
            nsAno = midChars(nsDateTime, posAno, 3);
            nsAno = "2" + formatIntPadded(StringToInt(nsAno), 3);
        } else if ((posAno = nsDateTimeFormat.indexOf("YY")) >= 0) {
            nsAno = midChars(nsDateTime, posAno, 2);
            nsAno = "20" + formatIntPadded(StringToInt(nsAno), 2);
        } else if ((posAno = nsDateTimeFormat.indexOf("Y")) >= 0) {
            nsAno = midChars(nsDateTime, posAno, 1);
            nsAno = "200" + intToString(StringToInt(nsAno));
        } else {
            nsAno = "2000";
        }

        // Obter mês
        if ((posMes = nsDateTimeFormat.indexOf("MM")) >= 0) {
            nsMes = formatIntPadded(StringToInt(midChars(nsDateTime, posMes, 2)), 2);
        } else if ((posMes = nsDateTimeFormat.indexOf("M")) >= 0) {
            nsMes = midChars(nsDateTime, posMes, 1);
            nsMes = "0" + intToString(StringToInt(nsMes));
        } else {
            nsMes = "01";
        }

        // Obter dia
        if ((posDia = nsDateTimeFormat.indexOf("DD")) >= 0) {
            nsDia = formatIntPadded(StringToInt(midChars(nsDateTime, posDia, 2)), 2);
        } else if ((posDia = nsDateTimeFormat.indexOf("D")) >= 0) {
            nsDia = midChars(nsDateTime, posDia, 1);
            nsDia = "0" + intToString(StringToInt(nsDia));
        } else {
            nsDia = "01";
        }

        return nsAno + nsMes + nsDia + nsHora + nsMin + nsSeg + nsCen;
    }

    public static boolean copyStream(InputStream inputStream, OutputStream outputStream, StringResult errorResult) {
        if (errorResult != null) {
            errorResult.value = "";
        }
        boolean success = false;
        try {
            byte buf[] = new byte[1024 * 8];
            while (true) {
                int read = inputStream.read(buf);
                if (read <= 0) {
                    break;
                }
                outputStream.write(buf, 0, read);
            }
            success = true;
        } catch (Exception e) {
            if (errorResult != null) {
                errorResult.value = e.getMessage();
            }
        } finally {
            // Uma falha ao fechar também conta como erro
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    if (errorResult != null && !errorResult.value.equals("")) {
                        errorResult.value = e.getMessage();
                    }
                    success = false;
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    if (errorResult != null && !errorResult.value.equals("")) {
                        errorResult.value = e.getMessage();
                    }
                    success = false;
                }
            }
        }
        return success;
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    public static Object getJsonValue(Object xValue, String nsFieldName, boolean deepSearch) {
        // Se vier NULL
        if (xValue == JSONObject.NULL) {
            return null;
        }
        // Se não for Objecto
        if (!(xValue instanceof JSONObject)) {
            return null;
        }
        // Search in JSON Object
        return searchJsonValue((JSONObject) xValue, nsFieldName, deepSearch);
    }

    static void saveBitmap(Bitmap xBitmap, int formatVar, boolean isMono, int quality, String nsFile, boolean isInverted) throws IOException {
        // Se num foi especificado
        if (quality == 0)
            quality = 100;

        // Se for mono
        if (isMono) {
            // Cria um novo Bitmap, porque ao passar a mono, altera o original
            Bitmap newBitmap = Bitmap.createBitmap(xBitmap.getWidth(), xBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            canvas.drawBitmap(xBitmap, 0, 0, paint);
            xBitmap = newBitmap;
        }
        if (formatVar == CDadosCarregados.IMAGE_FORMAT_JPEG) {
            FileOutputStream outputStream = new FileOutputStream(nsFile, false);
            xBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.close();
            return;
        }
        if (formatVar == CDadosCarregados.IMAGE_FORMAT_UNSUPPORTED) {
            return;
        }
        if (formatVar == CDadosCarregados.IMAGE_FORMAT_PCX) {
            saveBitmapAsPcx(xBitmap, nsFile);
            return;
        }
        if  (formatVar == CDadosCarregados.IMAGE_FORMAT_PNG) {
            FileOutputStream outputStream = new FileOutputStream(nsFile, false);
            xBitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
            outputStream.close();
            return;
        }
        // Por omissão grava BMP
        saveBitmapBmp(xBitmap, nsFile, isMono, isInverted);
    }

    static String normalizeTime(String nsTime, String nsTimeFormat) {
        // Posição da hora
        int posHora = -1;
        String nsHora = "";

        // Posição dos minutos
        int posMin = -1;
        String nsMin = "";

        // Posição dos segundos
        int posSeg = -1;
        String nsSeg = "";

        if (nsTime == null) {
            return "";
        }

        if (nsTimeFormat == null) {
            return nsTime;
        }

        if (nsTime.equals("") || nsTimeFormat.equals("")) {
            return nsTime;
        }

        // Obter hora
        if ((posHora = nsTimeFormat.indexOf("HH")) >= 0) {
            nsHora = formatIntPadded(StringToInt(midChars(nsTime, posHora, 2)), 2);
        } else if ((posHora = nsTimeFormat.indexOf("H")) >= 0) {
            nsHora = midChars(nsTime, posHora, 1);
            nsHora = "0" + intToString(StringToInt(nsHora));
        } else {
            nsHora = "00";
        }

        // Obter minutos
        if ((posMin = nsTimeFormat.indexOf("MM")) >= 0) {
            nsMin = formatIntPadded(StringToInt(midChars(nsTime, posMin, 2)), 2);
        } else if ((posMin = nsTimeFormat.indexOf("M")) >= 0) {
            nsMin = midChars(nsTime, posMin, 1);
            nsMin = "0" + intToString(StringToInt(nsMin));
        } else {
            nsMin = "00";
        }

        // Obter segundos
        if ((posSeg = nsTimeFormat.indexOf("SS")) >= 0) {
            nsSeg = formatIntPadded(StringToInt(midChars(nsTime, posSeg, 2)), 2);
        } else if ((posSeg = nsTimeFormat.indexOf("S")) >= 0) {
            nsSeg = midChars(nsTime, posSeg, 1);
            nsSeg = "0" + intToString(StringToInt(nsSeg));
        } else {
            nsSeg = "00";
        }

        // Testar se é PM
        if (nsTimeFormat.indexOf("AM/PM") > 0) {
            if (nsTime.indexOf("PM") > 0) {
                if (!nsHora.equals("12")) {
                    nsHora = formatIntPadded(StringToInt(nsHora) + 12, 2);
                }
            } else if (nsTime.indexOf("AM") > 0) {
                if (nsHora.equals("12")) {
                    nsHora = "00";
                }
            } else {
                if (nsHora.equals("12")) {
                    nsHora = "00";
                }
            }
        }

        return nsHora + nsMin + nsSeg;
    }

    static String normalizeDate(String nsDate) {
        int nLenData = nsDate.length();

        if (nLenData != 8) {
            if (nLenData > 8) {
                nsDate = leftChars(nsDate, 8);
            } else if (nLenData == 7) {
                nsDate = leftChars(nsDate, 6) + "0" + rightChars(nsDate, 1);
            } else if (nLenData == 6) {
                nsDate += "01";
            } else if (nLenData == 5) {
                nsDate = leftChars(nsDate, 4) + "0" + rightChars(nsDate, 1) + "01";
            } else if (nLenData == 4) {
                nsDate += "0101";
            } else if (nLenData == 3) {
                nsDate += "00101";
            } else if (nLenData == 2) {
                nsDate += "000101";
            } else if (nLenData == 1) {
                nsDate += "0000101";
            } else {
                nsDate = "00000101";
            }
        }

        if (isValidDate(nsDate, "")) {
            return nsDate;
        }

        return "20000101";
    }

    static int nextYear(String nsDate) {
        String nsNextDate = leftChars(nsDate, 4) + "0101";
        String ns = daysBetween(nsDate, nsNextDate);
        int dias = StringToInt(ns);
        return dias + 1;
    }

    public static Object searchJsonValue(JSONObject jsonObj, String nsFieldName, boolean deepSearch) {
        JSONObject jjsonObj;

        try {
            return jsonObj.get(nsFieldName);
        } catch (Exception e2) {
            if (!deepSearch)
                return null;
        }

        // Se pede para procurar em toda a estrutura do JSON
        // Repetir para todas as chaves
        Iterator<String> iterator = jsonObj.keys();
        while (iterator.hasNext()) {
            // Obter a chave
            String nsKey = iterator.next();

            // Tentar obter o objecto
            jjsonObj = null;
            try {
                jjsonObj = jsonObj.getJSONObject(nsKey);
            } catch (Exception e3) {
            }

            // Se obteve o objecto
            if (jjsonObj != null) {
                // Obter o valor através do sub objecto
                Object xObj = searchJsonValue(jjsonObj, nsFieldName, true);

                // Se encontrou
                if (xObj != null) {
                    return xObj;
                }
            }
        }

        return null;
    }

    public static void saveBitmapBmp(Bitmap xBitmap, String nsFile, boolean isMono, boolean isInverted) throws IOException {
        if (isMono) {
            saveBitmapMono(xBitmap, nsFile, isInverted);
            return;
        }

        // Obter a altura e largura
        int width = xBitmap.getWidth();
        int height = xBitmap.getHeight();

        // Calcula o tamanho dos dados da imagem
        int rowSize = width * 4;
        int pixelArraySize = rowSize * height;
        int fileSize = pixelArraySize + 54;

        // Cria o BMP file
        ByteBuffer buffer = ByteBuffer.allocate(fileSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // Escrever o BMP headers
        buffer.put((byte) 'B');
        buffer.put((byte) 'M');
        buffer.putInt(fileSize);
        buffer.putInt(0);
        buffer.putInt(54);
        buffer.putInt(40);
        buffer.putInt(width);
        buffer.putInt(height);
        buffer.putShort((short) 1);
        buffer.putShort((short) 32);
        buffer.putInt(0);
        buffer.putInt(pixelArraySize);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);

        // É preciso guardar o Bitmap de baixo para cima
        int pixel;
        int[] pixels = new int[width * height];
        xBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // Se está invertido grava de cima para baixo
        if (isInverted) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixel = pixels[y * width + x];
                    buffer.putInt(pixel);
                }
            }
        } else {
            for (int y = height - 1; y >= 0; y--) {
                for (int x = 0; x < width; x++) {
                    pixel = pixels[y * width + x];
                    buffer.putInt(pixel);
                }
            }
        }

        // Grava no ficheiro
        FileOutputStream outputStream = new FileOutputStream(nsFile, false);
        outputStream.write(buffer.array(), 0, fileSize);
        outputStream.close();
    }

    static String unzipFile(int fileFormat, String sourceFile, String targetFile) {
        sourceFile = toForwardSlashes(sourceFile);
        targetFile = toForwardSlashes(targetFile);

        File tempFile = new File(targetFile);
        if (fileExists(targetFile)) {
            if (!tempFile.delete()) {
                return "Error deleting existing target file!";
            }
        }

        if (fileFormat == 2) {
            try {
                LzmaFileCodec.decompress(sourceFile, targetFile);
                return "";
            } catch (Exception e) {
                return "Error message:" + e.getMessage();
            }
        }

        byte[] buf = new byte[1024];
        ZipInputStream zipIn;
        OutputStream outputStream = null;

        try {
            zipIn = new ZipInputStream(new FileInputStream(sourceFile));
        } catch (Exception e) {
            return "Error opening zip file!\r\n" + e.getMessage();
        }

        try {
            if (zipIn.getNextEntry() == null) {
                try {
                    zipIn.close();
                } catch (Exception e) {
                }
                return "Error unzipping file! File has no file compressed!";
            }
            // Extrai apenas a primeira entrada do zip

            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));

            while (true) {
                int len = zipIn.read(buf);
                if (len <= 0)
                    break;
                outputStream.write(buf, 0, len);
            }
            outputStream.flush();
            outputStream.close();
            zipIn.close();
        } catch (Exception e) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e2) {
                }
            }
            try {
                zipIn.close();
            } catch (Exception e3) {
            }
            // Delete target file
            tempFile.delete();
            return "Error unzipping file!\r\n" + e.getMessage();
        }
        return "";
    }

    public static String LongToString(long lnValue) {
        return String.valueOf(lnValue);
    }

    static String padNumericCode(final String nsCodigo) {
        int nLenCodigo = nsCodigo.length();
        String nsPadded;

        if ((nLenCodigo != 6) && (nLenCodigo != 9)) {
            if (nLenCodigo < 6) {
                nsPadded = leftChars(nsCodigo + "000000", 6);
            } else {
                nsPadded = leftChars(nsCodigo + "000000000", 9);
            }
        } else {
            nsPadded = nsCodigo;
        }

        if (isValidTime(nsPadded, "")) {
            return nsPadded;
        }

        return "000000";
    }

    /****************************************************************************************/
    /* Ler Configuração                                                                     */
    /* Retorna o Valor associado a um tipo da tabela  MFMLV.                                */
    /* Ao passar o parâmetro Ref a função retorna o valor do tipo associado ao correspondente
    /* tipo de referência associado ao tipo de listas de valores.                           */
    /****************************************************************************************/
    public static String readDbConfig(Context xApplicationContext, DbQuery2 xDbQuery, int nIdTipoML, String nsRef, String nsTipoML, String nsCliente) {
        String nsValorML = "";
        String nsSelect = "";
        boolean bExec;
        // Começa a ler a configuração
        if (!nsRef.equals("")) {
            nsSelect = "Select MLVVAL From " + nsCliente + "MFMLV Where MLVIDL=" + intToString(nIdTipoML) + " And MLVIDR=" + nsRef;
        } else if (!nsTipoML.equals("")) {
            nsSelect = "Select MLVVAL From " + nsCliente + "MFMLV Where MLVIDL=" + intToString(nIdTipoML) + " And MLVTYP=" + nsTipoML;
        } else {
            return "";
        }

        bExec = xDbQuery.execute(nsSelect);
        if (!bExec) {
            showMessage("Error reading the configuration from the Data Base terminal!", xApplicationContext);
            return "";
        }

        // Se encontrou o registo
        xDbQuery.moveFirst();
        if (!xDbQuery.isEof()) {
            // Retorna o valor
            return xDbQuery.getValue(0);
        }

        // Retorna como não encontrado
        return nsValorML;
    }

    public static String valueToString(Object xValue, IntHolder nValueType) {
        String nsValue;

        // Se for um array
        if (xValue instanceof JSONArray) {
            // Preenche o tipo de valor devolvido
            if (nValueType != null) {
                nValueType.value = 4;
            }

            JSONArray jsonArray = (JSONArray) xValue;

            nsValue = jsonArray.toString();
            // Retorna
            return nsValue;
        }
        // Se for um Objecto
        else if (xValue instanceof JSONObject) {
            // Preenche o tipo de valor devolvido
            if (nValueType != null) {
                nValueType.value = 3;
            }

            JSONObject jsonObj = (JSONObject) xValue;

            // Converte em Texto
            nsValue = jsonObj.toString();

            // Retorna
            return nsValue;
        }
        // Se for Booleano
        else if (xValue instanceof Boolean) {
            // Preenche o tipo de valor devolvido
            if (nValueType != null) {
                nValueType.value = 5;
            }

            // Converte em Texto
            if ((Boolean) xValue) {
                nsValue = "1";
            } else {
                nsValue = "0";
            }

            // Retorna
            return nsValue;
        }
        // Se for NULL
        else if (xValue == JSONObject.NULL) {
            // Preenche o tipo de valor devolvido
            if (nValueType != null) {
                nValueType.value = 6;
            }

            return "";
        }
        // Se for Inteiro
        else if (xValue instanceof Integer) {
            // Preenche o tipo de valor devolvido
            if (nValueType != null) {
                nValueType.value = 2;
            }

            // Converte em Texto
            return intToString((Integer) xValue);
        }
        // Se for Long
        else if (xValue instanceof Long) {
            // Preenche o tipo de valor devolvido
            if (nValueType != null) {
                nValueType.value = 2;
            }

            // Converte em Texto
            return LongToString((Long) xValue);
        }
        // Se for Double
        else if (xValue instanceof Double) {
            // Preenche o tipo de valor devolvido
            if (nValueType != null) {
                nValueType.value = 2;
            }

            // Converte em Texto
            return DoubleToString((Double) xValue, 30, 10);
        }
        // Se for Float
        else if (xValue instanceof Float) {
            // Preenche o tipo de valor devolvido
            if (nValueType != null) {
                nValueType.value = 2;
            }

            // Converte em Texto
            return DoubleToString((Float) xValue, 30, 10);
        }
        // Se for String
        else if (xValue instanceof String) {
            // Preenche o tipo de valor devolvido
            if (nValueType != null) {
                nValueType.value = 1;
            }
            // Retorna como String
            return ((String) xValue);
        }

        // Preenche o tipo de valor devolvido
        if (nValueType != null) {
            nValueType.value = 0;
        }

        return "";
    }

    static void saveBitmapMono(Bitmap xBitmap, String nsFile, boolean isInverted) throws IOException {
        // Obter a altura e largura
        int width = xBitmap.getWidth();
        int height = xBitmap.getHeight();

        // Calcula o tamanho dos dados da imagem
        int rowSize = ((width + 31) & ~31) / 8;
        int pixelArraySize = rowSize * height;
        int fileSize = pixelArraySize + 62;

        // Cria o BMP file
        ByteBuffer buffer = ByteBuffer.allocate(fileSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // Escrever o BMP headers
        buffer.put((byte) 'B');
        buffer.put((byte) 'M');
        buffer.putInt(fileSize);
        buffer.putInt(0);
        buffer.putInt(62);
        buffer.putInt(40);
        buffer.putInt(width);
        buffer.putInt(height);
        buffer.putShort((short) 1);
        buffer.putShort((short) 1);
        buffer.putInt(0); // Sem compressão
        buffer.putInt(pixelArraySize);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);

        // Cores  Preto, Branco
        int[] vrColors = new int[2];
        vrColors[0] = 0xFF000000;       // Preto
        vrColors[1] = 0xFFFFFFFF;       // Branco
        for (int nCol : vrColors) {
            buffer.putInt(nCol);
        }

        // É preciso guardar o Bitmap de baixo para cima
        int pixel;
        int[] pixels = new int[width * height];
        xBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        boolean isBlack;
        int bitIndex;
        int rowData;
        int padding;
        int[] vrBitMasks = new int[]{128, 64, 32, 16, 8, 4, 2, 1};

        // Se está invertido grava de cima para baixo
        if (isInverted) {
            for (int y = 0; y < height; y++) {
                bitIndex = 0;
                rowData = 0;
                padding = 0;
                for (int x = 0; x < width; x++) {
                    // Obter o pixel atual
                    pixel = pixels[y * width + x];

                    // Verificar se é um Bit Preto ou Branco
                    isBlack = isDarkColor(pixel);

                    // Registar durante o row 0=Preto e 1=Branco
                    if (!isBlack) {
                        // Ativar o bit correspondente
                        rowData |= vrBitMasks[bitIndex];
                    }

                    // Próximo bit
                    bitIndex++;

                    // Se já concluiu mais um byte
                    if (bitIndex >= 8) {
                        // Grava o byte
                        buffer.put((byte) rowData);
                        padding++;
                        bitIndex = 0;
                        rowData = 0;
                    }
                }

                // Se restou um byte incompleto
                if (bitIndex != 0) {
                    // Grava o byte
                    buffer.put((byte) rowData);
                    padding++;
                }

                // Enquanto não encher o resto
                while (padding < rowSize) {
                    // Coloca padding de zeros porque valor do pixel 0=Preto e 1=Branco
                    buffer.put((byte) 0);
                    padding++;
                }
            } // Próxima linha
        } else {
            for (int y = height - 1; y >= 0; y--) {
                bitIndex = 0;
                rowData = 0;
                padding = 0;
                for (int x = 0; x < width; x++) {
                    // Obter o pixel atual
                    pixel = pixels[y * width + x];

                    // Verificar se é um Bit Preto ou Branco
                    isBlack = isDarkColor(pixel);

                    // Registar durante o row 0=Preto e 1=Branco
                    if (!isBlack) {
                        // Ativar o bit correspondente
                        rowData |= vrBitMasks[bitIndex];
                    }

                    // Próximo bit
                    bitIndex++;

                    // Se já concluiu mais um byte
                    if (bitIndex >= 8) {
                        // Grava o byte
                        buffer.put((byte) rowData);
                        padding++;
                        bitIndex = 0;
                        rowData = 0;
                    }
                }

                // Se restou um byte incompleto
                if (bitIndex != 0) {
                    // Grava o byte
                    buffer.put((byte) rowData);
                    padding++;
                }

                // Enquanto não encher o resto
                while (padding < rowSize) {
                    // Coloca padding de zeros porque valor do pixel 0=Preto e 1=Branco
                    buffer.put((byte) 0);
                    padding++;
                }
            }
        }

        // Grava no ficheiro
        FileOutputStream outputStream = new FileOutputStream(nsFile, false);
        outputStream.write(buffer.array(), 0, fileSize);
        outputStream.close();
    }
}
