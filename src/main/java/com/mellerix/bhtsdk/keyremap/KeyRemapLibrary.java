/*
 * Public entry point that owns a single KeyRemapInvoker and checks arguments before forwarding
 * them to it. createKeyRemap must run first, and until the service connects the invoker ignores
 * requests, so callers should wait for KeyRemapListener.onKeyRemapCreated. Each request first
 * checks that the key code is one of the KeyCode values, and setRemapKey also checks that the
 * function name is one of the ScanCode strings. Invalid input or a missing invoker yields "" or
 * false without contacting the service. Setting "NONE" is turned into a clear rather than a set.
 */
package com.mellerix.bhtsdk.keyremap;

import android.content.Context;

/**
 * キーリマップライブラリ
 *
 * PackageName:com.mellerix.keyremap,ClassName:com.mellerix.keyremap.RemapService
 * をバインドするライブラリ
 */
public class KeyRemapLibrary
{
    /**
     * Null before createKeyRemap and after disposeKeyRemap, and each public method checks it.
     */
    private KeyRemapInvoker mKeyRemapInvoker = null;

    /**
     * KeyRemapLibrary インタフェース
     *
     * KeyRemapインスタンスが生成完了した際にコールバック
     */
    public interface KeyRemapListener
    {
        void onKeyRemapCreated();
    }

    /**
     * KeyRemapLibrary オブジェクトを生成する。
     * @param context で context を渡す。
     * @param listener で KeyRemapListener を渡す。
     */
    public void createKeyRemap(Context context,KeyRemapListener listener)
    {
        // A second call while an invoker exists is ignored, even with a different context or
        // listener, so the original listener alone gets the ready callback.
        if( mKeyRemapInvoker == null)
        {
            mKeyRemapInvoker = new KeyRemapInvoker(context, listener);
        }
    }

    /**
     * KeyRemapLibrary オブジェクトを開放する。
     */
    public void disposeKeyRemap()
    {
        if( mKeyRemapInvoker != null)
        {
            // Unbinds first and then drops the reference, so a later createKeyRemap builds and
            // binds a fresh invoker.
            mKeyRemapInvoker.dispose();
            mKeyRemapInvoker = null;
        }
    }

    /**
     * KeyRemapLibrary で設定されているデバイスキーとファンクションを取得する。
     * @param keycode で デバイスキーのキーコードを渡す。
     * @return デバイスキーのキーコードに設定されているリマップを取得する。
     */
    public String getRemapKey(int keycode)
    {
        // KeyCode が存在するか検索し、存在しなければ要素なし ("") を返す
        KeyCode[] keys = KeyCode.values();
        boolean IsExist = false;
        // Linear search over the eight KeyCode values: 288 matches KEY_CODE_LT, while 100 matches
        // nothing and the method returns "".
        for(KeyCode key: keys)
        {
            if (keycode == key.getValue())
            {
                IsExist = true;
                break;
            }
        }

        if ((!IsExist) || (mKeyRemapInvoker == null))
        {
            // KeyCodeが存在しない又は、mKeyRemapInvokerがnullの場合は、空文字列を返す
            return "";
        }
        else
        {
            // KeyCodeの設定状態を取得する
            return mKeyRemapInvoker.getRemap( keycode );
        }
    }

    /**
     * KeyRemapLibrary でデバイスキーにファンクションを設定する。
     * @param keycode で デバイスキーのキーコードを渡す。
     * @param scancode でファンクションのスキャンコードを渡す。
     * @return 成功時はtrue、設定失敗時はfalseを返す。
     */
    public boolean setRemapKey(int keycode, String scancode)
    {
        // キーコードが存在するかを調べる
        KeyCode[] keys = KeyCode.values();
        boolean IsExistKey = false;
        for(KeyCode key: keys)
        {
            // Same membership check as getRemapKey, so only codes 284 to 291 pass.
            if (keycode == key.getValue())
            {
                IsExistKey = true;
                break;
            }
        }

        // キーコードが存在しない場合は、falseを返し処理を中断する
        if (!IsExistKey)
        {
            return false;
        }

        // スキャンコードが存在するかを調べる
        ScanCode[] scankeys = ScanCode.values();
        boolean IsExistScan = false;
        for(ScanCode scan: scankeys)
        {
            // The match is exact and case-sensitive, so "HOME" passes and "home" returns false.
            // scancode must be non-null because equals is called on it.
            if (scancode.equals( scan.getString() ))
            {
                IsExistScan = true;
                break;
            }
        }

        // スキャンコードが存在しない場合は、falseを返し処理を中断する
        if (!IsExistScan)
        {
            return false;
        }

        // Checked after validation, so bad arguments return false whether or not an invoker
        // exists.
        if (mKeyRemapInvoker == null)
        {
            // KeyRemapInvoker が生成されていない場合は、falseを返す
            return false;
        }
        else
        {
            // NONEキーの場合は、空の状態にしてリマップをクリア
            if ( !scancode.equals(ScanCode.SCAN_CODE_NONE.getString()) )
            {
                // リマップを設定する
                mKeyRemapInvoker.setRemap(keycode, scancode);
            }
            else
            {
                mKeyRemapInvoker.clearRemap(keycode);
            }
        }
        // true means only that the request was handed to the invoker, which silently drops it when
        // the service is not connected or the call throws RemoteException.
        return true;
    }

    /**
     * KeyRemapLibrary でデバイスキーにショートカットを設定する。
     * @param keycode で デバイスキーのキーコードを渡す。
     * @param title でShortcutのTitleを渡す。
     * @return 成功時はtrue、設定失敗時はfalseを返す。
     */
    public boolean setRemapShortcut(int keycode,  String title)
    {
        KeyCode[] keys = KeyCode.values();
        boolean IsExist = false;
        for(KeyCode key: keys)
        {
            if (keycode == key.getValue())
            {
                IsExist = true;
                break;
            }
        }

        if (IsExist)
        {
            // An empty title returns false, and title must be non-null because equals is called on
            // it.
            if ( !title.equals("") )
            {
                if (mKeyRemapInvoker == null)
                {
                    return false;
                }
                else
                {
                    // The title is forwarded as given, and getRemapKey later shows it as "Shortcut
                    // - title" once spaces come back from "%20".
                    mKeyRemapInvoker.setRemapShortcut(keycode, title);
                    return true;
                }
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * KeyRemapLibrary : KeyCode
     *
     * デバイスキーのキーコードリスト
     * KeyRemapLibrary:getRemapKey(keycode)
     * KeyRemapLibrary:setRemapKey(keycode, scancode)
     */
    public enum KeyCode
    {
        /**
         * Device key codes 284 to 291, eight contiguous values, used by each request method to
         * reject other keys.
         */
        KEY_CODE_M1(284),
        KEY_CODE_M2(285),
        KEY_CODE_M3(286),
        KEY_CODE_M4(287),
        KEY_CODE_LT(288),
        KEY_CODE_RT(289),
        KEY_CODE_CT(290),
        KEY_CODE_GT(291);

        /**
         * Compared against the caller's int keycode in each membership loop.
         */
        private final int code_value;

        KeyCode(int code_value)
        {
            this.code_value = code_value;
        }

        public int getValue()
        {
            return code_value;
        }
    }

    /**
     * KeyRemapLibrary : ScanCode
     *
     * ファンクションキーのスキャンコードリスト
     * KeyRemapLibrary:setRemapKey(keycode, scancode)
     */
    public enum ScanCode
    {
        /**
         * The one name setRemapKey treats specially, turning the request into clearRemap.
         */
        SCAN_CODE_NONE("NONE"),
        SCAN_CODE_SOFT_LEFT("SOFT_LEFT"),
        SCAN_CODE_SOFT_RIGHT("SOFT_RIGHT"),
        SCAN_CODE_HOME("HOME"),
        SCAN_CODE_BACK("BACK"),
        SCAN_CODE_CALL("CALL"),
        SCAN_CODE_ENDCALL("ENDCALL"),
        SCAN_CODE_0("0"),
        SCAN_CODE_1("1"),
        SCAN_CODE_2("2"),
        SCAN_CODE_3("3"),
        SCAN_CODE_4("4"),
        SCAN_CODE_5("5"),
        SCAN_CODE_6("6"),
        SCAN_CODE_7("7"),
        SCAN_CODE_8("8"),
        SCAN_CODE_9("9"),
        SCAN_CODE_STAR("STAR"),
        SCAN_CODE_POUND("POUND"),
        SCAN_CODE_DPAD_UP("DPAD_UP"),
        SCAN_CODE_DPAD_DOWN("DPAD_DOWN"),
        SCAN_CODE_DPAD_LEFT("DPAD_LEFT"),
        SCAN_CODE_DPAD_RIGHT("DPAD_RIGHT"),
        SCAN_CODE_DPAD_CENTER("DPAD_CENTER"),
        SCAN_CODE_VOLUME_UP("VOLUME_UP"),
        SCAN_CODE_VOLUME_DOWN("VOLUME_DOWN"),
        SCAN_CODE_POWER("POWER"),
        SCAN_CODE_CAMERA("CAMERA"),
        SCAN_CODE_CLEAR("CLEAR"),
        SCAN_CODE_A("A"),
        SCAN_CODE_B("B"),
        SCAN_CODE_C("C"),
        SCAN_CODE_D("D"),
        SCAN_CODE_E("E"),
        SCAN_CODE_F("F"),
        SCAN_CODE_G("G"),
        SCAN_CODE_H("H"),
        SCAN_CODE_I("I"),
        SCAN_CODE_J("J"),
        SCAN_CODE_K("K"),
        SCAN_CODE_L("L"),
        SCAN_CODE_M("M"),
        SCAN_CODE_N("N"),
        SCAN_CODE_O("O"),
        SCAN_CODE_P("P"),
        SCAN_CODE_Q("Q"),
        SCAN_CODE_R("R"),
        SCAN_CODE_S("S"),
        SCAN_CODE_T("T"),
        SCAN_CODE_U("U"),
        SCAN_CODE_V("V"),
        SCAN_CODE_W("W"),
        SCAN_CODE_X("X"),
        SCAN_CODE_Y("Y"),
        SCAN_CODE_Z("Z"),
        SCAN_CODE_COMMA("COMMA"),
        SCAN_CODE_PERIOD("PERIOD"),
        SCAN_CODE_ALT_LEFT("ALT_LEFT"),
        SCAN_CODE_ALT_RIGHT("ALT_RIGHT"),
        SCAN_CODE_SHIFT_LEFT("SHIFT_LEFT"),
        SCAN_CODE_SHIFT_RIGHT("SHIFT_RIGHT"),
        SCAN_CODE_TAB("TAB"),
        SCAN_CODE_SPACE("SPACE"),
        SCAN_CODE_EXPLORER("EXPLORER"),
        SCAN_CODE_ENVELOPE("ENVELOPE"),
        SCAN_CODE_ENTER("ENTER"),
        SCAN_CODE_DEL("DEL"),
        SCAN_CODE_GRAVE("GRAVE"),
        SCAN_CODE_MINUS("MINUS"),
        SCAN_CODE_EQUALS("EQUALS"),
        SCAN_CODE_LEFT_BRACKET("LEFT_BRACKET"),
        SCAN_CODE_RIGHT_BRACKET("RIGHT_BRACKET"),
        SCAN_CODE_BACKSLASH("BACKSLASH"),
        SCAN_CODE_SEMICOLON("SEMICOLON"),
        SCAN_CODE_APOSTROPHE("APOSTROPHE"),
        SCAN_CODE_SLASH("SLASH"),
        SCAN_CODE_AT("AT"),
        SCAN_CODE_NUM("NUM"),
        SCAN_CODE_HEADSETHOOK("HEADSETHOOK"),
        SCAN_CODE_FOCUS("FOCUS"),
        SCAN_CODE_PLUS("PLUS"),
        SCAN_CODE_MENU("MENU"),
        SCAN_CODE_NOTIFICATION("NOTIFICATION"),
        SCAN_CODE_SEARCH("SEARCH"),
        SCAN_CODE_MEDIA_PLAY_PAUSE("MEDIA_PLAY_PAUSE"),
        SCAN_CODE_MEDIA_STOP("MEDIA_STOP"),
        SCAN_CODE_MEDIA_NEXT("MEDIA_NEXT"),
        SCAN_CODE_MEDIA_PREVIOUS("MEDIA_PREVIOUS"),
        SCAN_CODE_MEDIA_REWIND("MEDIA_REWIND"),
        SCAN_CODE_MEDIA_FAST_FORWARD("MEDIA_FAST_FORWARD"),
        SCAN_CODE_MUTE("MUTE"),
        SCAN_CODE_PAGE_UP("PAGE_UP"),
        SCAN_CODE_PAGE_DOWN("PAGE_DOWN"),
        SCAN_CODE_PICTSYMBOLS("PICTSYMBOLS"),
        SCAN_CODE_SWITCH_CHARSET("SWITCH_CHARSET"),
        SCAN_CODE_BUTTON_L1("BUTTON_L1"),
        SCAN_CODE_BUTTON_R1("BUTTON_R1"),
        SCAN_CODE_BUTTON_L2("BUTTON_L2"),
        SCAN_CODE_BUTTON_R2("BUTTON_R2"),
        SCAN_CODE_ESCAPE("ESCAPE"),
        SCAN_CODE_CTRL_LEFT("CTRL_LEFT"),
        SCAN_CODE_CTRL_RIGHT("CTRL_RIGHT"),
        SCAN_CODE_SYSRQ("SYSRQ"),
        SCAN_CODE_BREAK("BREAK"),
        SCAN_CODE_MOVE_HOME("MOVE_HOME"),
        SCAN_CODE_INSERT("INSERT"),
        SCAN_CODE_FORWARD("FORWARD"),
        SCAN_CODE_MEDIA_PLAY("MEDIA_PLAY"),
        SCAN_CODE_MEDIA_PAUSE("MEDIA_PAUSE"),
        SCAN_CODE_MEDIA_CLOSE("MEDIA_CLOSE"),
        SCAN_CODE_MEDIA_EJECT("MEDIA_EJECT"),
        SCAN_CODE_MEDIA_RECORD("MEDIA_RECORD"),
        SCAN_CODE_F1("F1"),
        SCAN_CODE_F2("F2"),
        SCAN_CODE_F3("F3"),
        SCAN_CODE_F4("F4"),
        SCAN_CODE_F5("F5"),
        SCAN_CODE_F6("F6"),
        SCAN_CODE_F7("F7"),
        SCAN_CODE_F8("F8"),
        SCAN_CODE_F9("F9"),
        SCAN_CODE_F10("F10"),
        SCAN_CODE_F11("F11"),
        SCAN_CODE_F12("F12"),
        SCAN_CODE_VOLUME_MUTE("VOLUME_MUTE"),
        SCAN_CODE_INFO("INFO"),
        SCAN_CODE_CHANNEL_UP("CHANNEL_UP"),
        SCAN_CODE_CHANNEL_DOWN("CHANNEL_DOWN"),
        SCAN_CODE_ZOOM_IN("ZOOM_IN"),
        SCAN_CODE_ZOOM_OUT("ZOOM_OUT"),
        SCAN_CODE_TV("TV"),
        SCAN_CODE_WINDOW("WINDOW"),
        SCAN_CODE_GUIDE("GUIDE"),
        SCAN_CODE_DVR("DVR"),
        SCAN_CODE_BOOKMARK("BOOKMARK"),
        SCAN_CODE_CAPTIONS("CAPTIONS"),
        SCAN_CODE_SETTINGS("SETTINGS"),
        SCAN_CODE_TV_POWER("TV_POWER"),
        SCAN_CODE_TV_INPUT("TV_INPUT"),
        SCAN_CODE_STB_POWER("STB_POWER"),
        SCAN_CODE_STB_INPUT("STB_INPUT"),
        SCAN_CODE_AVR_POWER("AVR_POWER"),
        SCAN_CODE_AVR_INPUT("AVR_INPUT"),
        SCAN_CODE_PROG_RED("PROG_RED"),
        SCAN_CODE_PROG_GREEN("PROG_GREEN"),
        SCAN_CODE_PROG_YELLOW("PROG_YELLOW"),
        SCAN_CODE_PROG_BLUE("PROG_BLUE"),
        SCAN_CODE_APP_SWITCH("APP_SWITCH"),
        SCAN_CODE_LANGUAGE_SWITCH("LANGUAGE_SWITCH"),
        SCAN_CODE_MANNER_MODE("MANNER_MODE"),
        SCAN_CODE_3D_MODE("3D_MODE"),
        SCAN_CODE_CONTACTS("CONTACTS"),
        SCAN_CODE_CALENDAR("CALENDAR"),
        SCAN_CODE_MUSIC("MUSIC"),
        SCAN_CODE_ZENKAKU_HANKAKU("ZENKAKU_HANKAKU"),
        SCAN_CODE_EISU("EISU"),
        SCAN_CODE_MUHENKAN("MUHENKAN"),
        SCAN_CODE_HENKAN("HENKAN"),
        SCAN_CODE_KATAKANA_HIRAGANA("KATAKANA_HIRAGANA"),
        SCAN_CODE_YEN("YEN"),
        SCAN_CODE_RO("RO"),
        SCAN_CODE_KANA("KANA"),
        SCAN_CODE_ASSIST("ASSIST"),
        SCAN_CODE_BRIGHTNESS_UP("BRIGHTNESS_UP"),
        SCAN_CODE_BRIGHTNESS_DOWN("BRIGHTNESS_DOWN"),
        SCAN_CODE_TRIGGER_ALL("TRIGGER_ALL"),
        SCAN_CODE_TRIGGER_BARCODE("TRIGGER_BARCODE"),
        SCAN_CODE_TRIGGER_RFID("TRIGGER_RFID");

        /**
         * The exact text compared in setRemapKey and sent to the service as the key name.
         */
        private final String code_text;

        ScanCode(String code_text)
        {
            this.code_text = code_text;
        }

        public String getString()
        {
            return code_text;
        }
    }
}
