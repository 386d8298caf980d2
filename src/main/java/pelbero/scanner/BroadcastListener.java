/*
 * Receives broadcast intents that match a configured action and categories, reads up to two extras
 * as strings and hands them, with two target keys, to the top form's processBarcode. register
 * attaches the receiver and marks it connected but inactive, setTargets supplies the keys and
 * switches delivery on, pause stops delivery without detaching, and unregister detaches it.
 * Methods return 0 on success, or a negative code with lastError set.
 */
package pelbero.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.milerel.kclientlibv60.CDadosCarregados;
import com.milerel.kclientlibv60.CUtil;

import java.math.BigDecimal;

public class BroadcastListener extends BroadcastReceiver {

    public String lastError = "";

    /**
     * Gate read by onReceive; volatile so that a change made on another thread is seen there.
     */
    volatile boolean active = false;

    /**
     * Set only by a successful register and cleared by unregister; pause and setTargets refuse
     * with -912 while it is false.
     */
    boolean connected = false;

    String primaryKey = "", secondaryKey = "";

    String action = "";

    String[] categories;

    String extraKey1 = "", extraKey2 = "";
    /**
     * Type codes chosen in onReceive; a zero or negative code falls back to 101, a plain string
     * extra.
     */
    int extraType1 = 101, extraType2 = 101;

    Context context = null;

    public int register(Context context, String action, String[] categories, String extraKey1, int extraType1, String extraKey2, int extraType2) {
        this.context = context;
        this.action = action;
        this.categories = categories;

        this.extraKey1 = extraKey1;
        this.extraType1 = extraType1;
        this.extraKey2 = extraKey2;
        this.extraType2 = extraType2;

        try {
            IntentFilter filter = new IntentFilter(action);

            // Empty category strings are skipped, and a null array adds no categories.
            if (categories != null) {
                for (String category : categories) {
                    if (!category.isEmpty()) {
                        filter.addCategory(category);
                    }
                }
            }

            ContextCompat.registerReceiver(context, this, filter, 2);

            // Registration alone delivers nothing; setTargets must follow to set active.
            active = false;
            connected = true;

            return 0;

        } catch (Exception e) {
            // Any failure, including one from registerReceiver, is reported as -908 with the
            // exception text.
            lastError = "Error registering broadcast receiver!\r\n" + CUtil.exceptionToString(e);
            return -908;
        }
    }

    public int pause() {
        if (!connected) {
            lastError = "Not connected!";
            return -912;
        }

        active = false;

        return 0;
    }

    public int unregister() {
        if (context != null) {
            try {
                // Exceptions, such as those from a receiver that is not registered, are ignored,
                // so unregister always returns 0.
                context.unregisterReceiver(this);
            } catch (Exception e) {
            }

            // Clearing context makes repeated calls, including the one from finalize, skip
            // unregisterReceiver.
            context = null;
        }

        connected = false;
        active = false;

        return 0;
    }

    public int setTargets(String primaryKey, String secondaryKey) {
        if (!connected) {
            lastError = "Not connected!";
            return -912;
        }

        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;

        // Delivery starts only here; new keys apply from the next matching broadcast.
        active = true;

        return 0;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // The superclass finalizer still runs even if unregister throws.
            unregister();
        } finally {
            super.finalize();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (active && intent != null) {
            // The action comparison ignores case; other intents are dropped silently.
            if (intent.getAction().equalsIgnoreCase(action)) {
                String value1 = "", value2 = "";

                // Pass 0 reads extraKey1 with extraType1 into value1; pass 1 reads extraKey2 with
                // extraType2 into value2.
                for (int i = 0; i < 2; i++) {
                    String key;
                    int dataType = 0;

                    if (i == 1) {
                        key = extraKey2;
                        dataType = extraType2;
                    } else {
                        key = extraKey1;
                        dataType = extraType1;
                    }

                    if (dataType <= 0) {
                        dataType = 101;
                    }

                    // The type code selects how the extra is read; an unknown code yields null.
                    String value = null;

                    // Numeric and boolean extras default to zero when absent, so a missing key
                    // yields "0" rather than an empty string; booleans become "1" or "0".
                    if (dataType == 1) {
                        int intValue = intent.getIntExtra(key, 0);
                        value = CUtil.intToString(intValue);
                    } else if (dataType == 2) {
                        long intValue = intent.getLongExtra(key, 0);
                        value = CUtil.LongToString(intValue);
                    } else if (dataType == 3) {
                        short intValue = intent.getShortExtra(key, (short) 0);
                        value = CUtil.intToString((int) intValue);
                    } else if (dataType == 4) {
                        boolean boolValue = intent.getBooleanExtra(key, false);
                        value = CUtil.intToString(boolValue ? 1 : 0);
                    } else if (dataType == 5) {
                        float floatValue = intent.getFloatExtra(key, (float) 0);
                        // Float and double values both go through DoubleToString with the
                        // arguments 15 and 6.
                        value = CUtil.DoubleToString(floatValue, 15, 6);
                    } else if (dataType == 6) {
                        double floatValue = intent.getDoubleExtra(key, 0);
                        value = CUtil.DoubleToString(floatValue, 15, 6);
                    } else if (dataType == 100) {
                        // Codes 100 and 101 behave the same: if the string extra is missing under
                        // the key "data" or "datastring" (any case), the intent's data URI string
                        // is used, and otherwise the value is empty.
                        value = intent.getStringExtra(key);

                        if (value == null) {
                            if (key.equalsIgnoreCase("data") || key.equalsIgnoreCase("datastring")) {
                                value = intent.getDataString();
                            }

                            if (value == null) {
                                value = "";
                            }
                        }
                    } else if (dataType == 101) {
                        value = intent.getStringExtra(key);

                        if (value == null) {
                            if (key.equalsIgnoreCase("data") || key.equalsIgnoreCase("datastring")) {
                                value = intent.getDataString();
                            }

                            if (value == null) {
                                value = "";
                            }
                        }
                    } else if (dataType == 102) {
                        CharSequence cs = intent.getCharSequenceExtra(key);

                        if (cs != null) {
                            value = cs.toString();
                        } else {
                            value = "";
                        }
                    } else if (dataType == 103) {
                        // A missing char extra yields a one-character string holding char 0, not
                        // an empty string.
                        char value2Char = intent.getCharExtra(key, (char) 0);

                        value = String.valueOf(value2Char);
                    } else if (dataType == 104) {
                        byte intValue = intent.getByteExtra(key, (byte) 0);

                        value = String.valueOf(intValue);
                    } else if (dataType == 105) {
                        // The serializable extra is cast to BigDecimal, so it must be of that type
                        // or null; null gives an empty string.
                        BigDecimal decimalValue = (BigDecimal) intent.getSerializableExtra(key);

                        if (decimalValue != null) {
                            value = decimalValue.toString();
                        } else {
                            value = "";
                        }
                    }

                    if (i == 1) {
                        value2 = value;
                    } else {
                        value1 = value;
                    }
                }

                // Both values go to the top form together with the keys set by setTargets; the
                // last arguments are fixed as true and two empty strings.
                CDadosCarregados.topForm.processBarcode(primaryKey, value1, secondaryKey, value2, true, "", "");
            }
        }
    }

}
