/*
 * Parses an end-of-operation summary from comma-separated "Name:value" fields into boxed counters,
 * so null can be told apart from a reported 0. Each field is looked up, checked for blank and
 * parsed on its own, so one missing field leaves the others untouched.
 */
package com.zebra.rfid.ZIOTC_SDK;

/**
 * Summary sent when an operation ends: rounds, tags seen and time taken. Each field is read from its
 * "Name:value" field of the message; a missing or blank field leaves it null.
 */
public class Notification_OperEndSummary extends Notification {

    public Integer TotalRounds;
    public Integer TotalTags;
    public Long TotalTimeuS;

    public static Notification_OperEndSummary FromString(String message) {
        String[] nodes = message.split(",", -1);
        Notification_OperEndSummary obj = new Notification_OperEndSummary();
        String value;
        value = ZIOTCUtil.GetNodeValue1(nodes, "TotalRounds");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            // The cast assumes ParseValueTypeFromString returns an Integer for "int"; any other
            // type would throw ClassCastException here.
            obj.TotalRounds = (Integer) ZIOTCUtil.ParseValueTypeFromString(value, "int", "");
        }
        value = ZIOTCUtil.GetNodeValue1(nodes, "TotalTags");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            obj.TotalTags = (Integer) ZIOTCUtil.ParseValueTypeFromString(value, "int", "");
        }
        value = ZIOTCUtil.GetNodeValue1(nodes, "TotalTimeuS");
        if (!ZIOTCUtil.isNullOrBlank(value)) {
            // The value is a Long, so totals above 2,147,483,647 microseconds (about 2147 seconds)
            // still fit.
            obj.TotalTimeuS = (Long) ZIOTCUtil.ParseValueTypeFromString(value, "long", "");
        }
        return obj;
    }

    @Override
    public NOTIFICATION_TYPE getNotificationType() {
        return NOTIFICATION_TYPE.OPERENDSUMMARY;
    }
}
