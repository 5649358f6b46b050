/*
 * Prunes a folder's sub-directories by deleting, recursively, all but the count whose names sort
 * highest.
 */
package com.melvovan.lightpdf.cutout.util

import java.io.File

/**
 * Keeps the first [count] sub-folders of [path] by descending name and deletes the rest.
 */
fun deleteCountFolders(path: String?, count: Int) {
    if (path.isNullOrEmpty()) {
        return
    }
    val dir = File(path)
    if (!dir.exists()) {
        return
    }
    val listFiles = dir.listFiles() ?: return
    if (listFiles.isEmpty()) return

    val directorList = mutableListOf<File>()
    listFiles.forEach {
        if (it.isDirectory) {
            directorList.add(it)
        }
    }

    // For folders "a", "c", "b" with count 2, the order is c, b, a, and only "a" is deleted. Count
    // 0 deletes them all. Plain files are never touched.
    directorList.sortedByDescending { it.name }.drop(count).forEach {
        deleteDirector(it)
    }
}

fun deleteDirector(fileDir: File) {
    if (!fileDir.exists()) return
    if (fileDir.isDirectory) {
        val listFiles = fileDir.listFiles()
        // Children go first because File.delete fails on a non-empty directory. That failure
        // returns false, and no exception is raised.
        listFiles?.forEach {
            deleteDirector(it)
        }

    }
    try {
        fileDir.delete()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
