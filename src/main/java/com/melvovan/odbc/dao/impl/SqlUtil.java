package com.melvovan.odbc.dao.impl;

/**
 * 查询条件拼接 / Builds selection clauses whose values go in as selection arguments.
 */
class SqlUtil {
    /**
     * " IN (?,?,?)" with one placeholder per value; the values themselves are the selectionArgs.
     */
    static String buildSelection(String[] values) {
        StringBuilder builder = new StringBuilder(" IN (");
        for (int i = 0; i < values.length; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.append(")").toString();
    }
}
