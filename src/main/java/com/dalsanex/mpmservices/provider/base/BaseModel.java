package com.dalsanex.mpmservices.provider.base;

/**
 * Base data model for a database table.
 */
public interface BaseModel {
}
