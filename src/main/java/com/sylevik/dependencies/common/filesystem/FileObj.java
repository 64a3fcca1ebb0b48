package com.sylevik.dependencies.common.filesystem;

/**
 * A file of the file service.
 */
public class FileObj {

}
