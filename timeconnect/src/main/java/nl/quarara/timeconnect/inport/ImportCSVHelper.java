/*
 * Offers static file and line helpers for the CSV importers: locating files under /home plus the
 * web context path, renaming an input file before reading it, opening the error file beside it,
 * splitting semicolon separated lines and writing rejected lines. Importers call renameFile and
 * getFileOutputStream with the same path, so the input and its error file share one folder.
 */
package nl.quarara.timeconnect.inport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import nl.quarara.timeconnect.boadapters.DefaultResult;

public abstract class ImportCSVHelper {
    public static final String PATHTOFILE = "pathToFile";
    public static final String HOME = "/home";
    public static final char SEPARATOR = ';';
	public static final String EOL = System.getProperty("line.separator");
	public static final int CCSID = 819;

	/**
	 * Filled from the first request seen and never reset, so later requests get that first context
	 * path.
	 */
	private static String contextName = null;

	public static String getContextName(HttpServletRequest request) {
		if (ImportCSVHelper.contextName != null) {
			return ImportCSVHelper.contextName;
		}
		ImportCSVHelper.contextName = request.getContextPath();
		return ImportCSVHelper.contextName;
	}

	public static String getDefaultPath(HttpServletRequest request) {
		return HOME + getContextName(request);
	}

	public static boolean fileExists(String fileName) throws Exception {
		return new File(fileName).exists();
	}

	/**
	 * Returns null when the source file is missing or the rename fails. An existing file with the
	 * target name is deleted first, so each run replaces the previous temporary file.
	 */
	protected static BufferedReader renameFile(String pathToFile, String newFileName) throws Exception {
		File file = new File(pathToFile);
		if (!file.exists()) {
			return null;
		}
		File newFile = new File(getFolderName(pathToFile, null) + '/' + newFileName);
		if (newFile.exists()) {
			newFile.delete();
		}
		boolean ok = file.renameTo(newFile);
		if (!ok) {
			return null;
		}
		FileReader fileReader = new FileReader(newFile);
		return new BufferedReader(fileReader);
	}

	protected static BufferedReader getReader(String pathToFile, String fileName, String contextName) throws Exception{
		if (pathToFile != null) {
			return getReader(pathToFile);
		}
		return getReader(HOME + contextName + '/' + fileName);
	}

	protected static BufferedReader getReader(String path) throws Exception{
		File file = new File(path);
		FileReader fileReader = new FileReader(file);
		return new BufferedReader(fileReader);
	}

	protected static FileOutputStream getFileOutputStream(String pathToFile, String fileName, String contextName) throws Exception{
		return new FileOutputStream(getFolderName(pathToFile, contextName) + '/' + fileName);
	}

	protected static String getFolderName(String pathToFile, String contextName) throws Exception {
		if (pathToFile != null) {
			// Takes everything before the last '/'; a path without any '/' makes substring throw.
			return pathToFile.substring(0, pathToFile.lastIndexOf('/'));
		}
		return HOME + contextName; 
	}

	/**
	 * Returns trimmed fields, for example "a; b ;c" gives [a, b, c]. A trailing separator adds no
	 * empty last name, and a line without any separator gives an empty list.
	 */
	protected static List getColumnNames(String line) {
		List names = new ArrayList();
        int i = -1;
        int j = 0;
        do {
            j = line.indexOf(SEPARATOR, i + 1);
            if (j == -1) {
            	if (i > -1 && i < line.length() -1) {
            		names.add(line.substring(i + 1).trim());
            	}
            	break;
            } else {
                names.add(line.substring(i + 1, j).trim());
            }
            i = j;
        } while (true);
        
		return names;
	}

    /**
     * Fills the caller's array from index 0 and returns it, stopping once it is full. Unlike
     * getColumnNames, "a;b;" also sets an empty third field, and a line with no separator sets
     * nothing.
     */
    protected static String[] getColumnValues(String line, String[] values) {
        int column = -1;
        int i = -1;
        int j = 0;
        do {
            j = line.indexOf(SEPARATOR, i + 1);
            if (j == -1) {
            	if (i > -1 && column < values.length -1) {
                	// text after the last separator is the final field
                	column++;
                    values[column] = line.substring(i + 1).trim();
                }
            	break;
            } else {
            	// With ten slots the tenth field is taken from before the tenth separator, and
            	// everything after it is dropped.
            	if (column >= values.length - 1) {
            		break;
            	}
            	column++;
            	values[column] = line.substring(i + 1, j).trim();
            }
            i = j;
        } while (true);
        
        return values;
    }

	/**
	 * Writes each non-null field and then each message, all followed by a separator, and ends the
	 * line with the platform line separator. Bytes use the platform default charset, and a null
	 * message is written as the text "null".
	 */
	protected static void printErrors(String[] values, DefaultResult result, FileOutputStream fos) throws Exception {
	    for (int i = 0; i < values.length; i++) {
	        if (values[i] != null) {
	        	fos.write((values[i] + SEPARATOR).getBytes());
	        }
	    }
	    for (int i = 0; i < result.getAllMessages().length; i++) {
	    	fos.write((result.getAllMessages()[i] + SEPARATOR).getBytes());
	    }
		fos.write(EOL.getBytes());
	}
}
