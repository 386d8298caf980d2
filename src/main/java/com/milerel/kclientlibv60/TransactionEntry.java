/*
 * Pairs a DbQuery with a busy flag that TransactionManager reads and sets under its lock.
 */
package com.milerel.kclientlibv60;

class TransactionEntry
{
    DbQuery connection;
    boolean busy;

    TransactionEntry(DbQuery connection)
    {
        this.connection = connection;
        this.busy = false;
    }
}
