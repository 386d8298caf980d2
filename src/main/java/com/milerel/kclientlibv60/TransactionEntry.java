package com.milerel.kclientlibv60;

/**
 * Pairs a pooled connection with a busy flag, which TransactionManager guards under its lock.
 */
class TransactionEntry
{
    DatabaseAccessor connection;
    boolean busy;

    TransactionEntry(DatabaseAccessor connection)
    {
        this.connection = connection;
        this.busy = false;
    }
}
