/*
 * Icon categories for history rows, persisted in the history_type column.
 */
package com.melvovan.lightpdf.db.bean

/**
 * Room stores an enum by its constant name, so renaming a constant orphans existing rows.
 */
enum class FileIconType {
    UNKNOWN, PDF, WORD, EXCEL, PPT, PNG, JPG, TXT, OCR, CAD, ZIP,
}
