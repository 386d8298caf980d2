/*
 * Builds outgoing command text and classifies incoming reader messages. getCommandConfig and
 * getCommandString produce newline-terminated requests: the first is a settings query in text
 * form, and the second is the command's JSON. getReplyMsg runs parseMsg to sort a reply into
 * GET_SETTINGS, METADATA, STATUS, NOTIFY, DATA or UNKNOWN. It then hands the reply to the matching
 * factory or parser and returns the resulting IMsg, decoding DATA replies with the MetaData the
 * caller passes in.
 */
package com.zebra.rfid.ZIOTC_SDK;

import com.zebra.rfid.api3.IRFIDLogger;

import java.util.Locale;
import java.util.logging.Level;

public class ZIOTCProcessor
{
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("API3");

    public static String getCommandConfig(COMMAND_TYPE commandType, CONFIG_TYPE configType)
    {
        if ((null == commandType) || (null == configType))
        {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        if (COMMAND_TYPE.NON_CONFIG == commandType)
            throw new IllegalArgumentException("COMMAND_TYPE.NON_CONFIG is not allowed for this call");

        String commandTypeString = commandType.toString();
        // The key is the enum name after its first underscore; for example, a constant named
        // GET_MODE gives "MODE". A name without an underscore is used whole, because indexOf
        // returns -1 and the substring starts at 0.
        String cmdKey = commandTypeString.substring(commandTypeString.indexOf("_")+1);

        //Build the complete command
        StringBuilder cmdBuilder = new StringBuilder();
        StringBuilder paramsBuilder =  new StringBuilder();
        ParamTextWriter.writeParams(cmdKey, Locale.ENGLISH, paramsBuilder," .noexec", cmdBuilder);

        //Check for the config type to be default
        //If default is set to true we need to create default configuration
        if (CONFIG_TYPE.DEFAULT == configType) {
            cmdBuilder.append(" .defaults");
        }

        String command = cmdBuilder.toString();
        command += "\n";
        return command;
    }

    public static String getCommandString(Command command)
    {
        if (null == command) {
            throw new NullPointerException("Command argument cannot be null");
        }

        String commandString = command.ToJsonString();
        commandString += "\n";
        return commandString;
    }

    public static IMsg getReplyMsg(String message, MetaData meta)
    {

        LOGGER.log(Level.INFO, " RFIDASCIIProcessor: getReplyMsg = " + message);
        IMsg msg = null;

        // This check sits outside the try, so a blank message throws IllegalArgumentException
        // directly instead of the wrapped parsing error.
        if (ZIOTCUtil.isNullOrBlank(message))
            throw new IllegalArgumentException("Mesage String cannot be null");
        try
        {
            //First parse incoming string
            ReplyDetails replyDetails = parseMsg(message);

            Command command = null;
            //Based on reply type created corresponding object
            switch (replyDetails.replyType)
            {
                case METADATA:
                    msg = ResponseMetaDataFactory.getMetaDataInstance(replyDetails.command, message);
                    break;
                case DATA:
                    msg = ResponseFactory.getResponseInstance(message, meta);
                    break;
                case STATUS:
                    msg = Response_Status.FromString(message);
                break;
                case NOTIFY:

                    msg =NotificationFactory.getNotificationInstance(replyDetails.command,message);

                    break;

                case GET_SETTINGS:
                    // A settings reply returns the Command itself, filled from the message. It
                    // returns null when the factory knows no such command.
                    command = CommandFactory.getCommandInstance(replyDetails.command);
                    if (command != null)
                        command.FromJsonString(message);

                    return command;
               case UNKNOWN:
                    throw new Exception("Incorrect Message Format");
                default:
            }
        }
        catch (Exception ex)
        {
            // Every failure inside the try reaches the caller as this RuntimeException, including
            // an UNKNOWN reply and index errors from parseMsg on malformed text.
            throw new RuntimeException("Error in parsing", ex);
        }

        return msg;
    }

    /*****
     * Parse the Message
     * @param message
     * @return the reply type and command name
     */
    private static ReplyDetails parseMsg(String message)
    {
        ReplyDetails replyDetails = new ReplyDetails();

        //Check for start character
        if (message.startsWith("Command"))
        {
            //validate for metadata/data
            if(message.indexOf(".noexec") != -1)
            {
                replyDetails.replyType = REPLY_TYPE.GET_SETTINGS;
                // Takes the first comma field, then the text between its first and second colon,
                // up to the first space. For example, "Command:mode .noexec,..." gives "mode".
                replyDetails.command = message.split(",")[0].split(":")[1].split(" ")[0];
            }

            /***
             * Wpaconfig=>list bss(metadata+data)
             * or status(wpaconfig state), or scan(status)
             */
            else if (message.contains("wpaconfig") && message.toLowerCase().contains("option"))
            {
                // String.split drops trailing empty fields, so "a,b,c,," counts as 3. More than
                // three fields means a list with metadata; otherwise the reply is a status. Both
                // cases read the command from the third field, so fewer than three fields throws.
                if((message.split(",").length) >3)
                {
                    replyDetails.replyType = REPLY_TYPE.METADATA;
                    replyDetails.command = message.split(",")[2].split(":")[1];
                }

                else
                {

                    /***
                     * For wpaconfig can be status or scan
                     */

                    replyDetails.replyType = REPLY_TYPE.STATUS;
                    replyDetails.command = message.split(",")[2].split(":")[1];

                }

            }


            else
            {

                // Outside wpaconfig the threshold is two fields. For example,
                // "Command:foo,Status:OK" has 2 fields, so it is a STATUS reply for "foo".
                if((message.split(",").length) >2)
                {
                    replyDetails.replyType = REPLY_TYPE.METADATA;
                    replyDetails.command = message.split(",")[0].split(":")[1];
                }

                else
                {
                    replyDetails.replyType = REPLY_TYPE.STATUS;
                    replyDetails.command = message.split(",")[0].split(":")[1];
                }


            }
        }
        else if (message.startsWith("Notification"))
        {
            replyDetails.replyType = REPLY_TYPE.NOTIFY;
            replyDetails.command = message.split(",")[0].split(":")[1];
        }
        else if (message.indexOf(",")!=-1 )
        {
            // Any other comma-separated line is treated as data and leaves command null; the
            // caller's MetaData decides how the line is read.
            replyDetails.replyType = REPLY_TYPE.DATA;
        }
        else
        {
            // A line with no comma and no known prefix becomes UNKNOWN, which getReplyMsg rejects.
            replyDetails.replyType = REPLY_TYPE.UNKNOWN;
        }
        LOGGER.log(Level.INFO, "parseMsg RFIDASCIIProcessor: replyType = " + replyDetails.replyType);
        return replyDetails;
    }

}
