/*
 * Turns a database Cursor row into an entity and an entity back into ContentValues.
 */
package com.welvotia.platform.download;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class DatabaseBuilder<T> {
    public abstract T build(Cursor cursor);

    public abstract ContentValues deconstruct(final T entity);
}
