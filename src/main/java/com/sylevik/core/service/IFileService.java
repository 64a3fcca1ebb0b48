/*
 * Lists FileObj entries filtered by an int file type, either with no path or inside a given
 * folder, and removes files under a path.
 */
package com.sylevik.core.service;

import com.sylevik.dependencies.common.filesystem.FileObj;

import java.util.List;

public interface IFileService {

	public List<FileObj> getFiles(int fileType);

	public List<FileObj> getFilesInFolder(String path, int fileType);

	public void removeFiles(String path);

}
