package com.melvovan.odbc;

public final class R {
    private R() {
        // This utility class is not publicly instantiable
    }
}
