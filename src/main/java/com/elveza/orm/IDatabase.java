package com.elveza.orm;

/**
 * A database opened by EmOrm, for running several writes in one transaction.
 */
public interface IDatabase {

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();
}
