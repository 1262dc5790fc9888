/*
 * Connects to the IBM i file service, writes a short text to test.txt in the signed-on user's home
 * folder, replacing any earlier file, and reads its first line back twice: once with the default
 * reader and once with CCSID 819. Both results are printed for comparison before the program
 * exits.
 */
package nl.quarara.timeconnect.inport;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.IFSFileReader;

import java.io.BufferedReader;

public class TestIFSFile {
    public static final int CCSID = 819;

    public static void main(String[] args) throws Exception {
	    AS400 as400 = new AS400("", "", "");
		as400.setGuiAvailable(true);
		as400.setShowCheckboxes(false);
		as400.connectService(AS400.FILE);

		String path = "/home/" + as400.getUserId() + "/test.txt";

		IFSFile file = new IFSFile(as400, path);
		if (file.exists()) {
			file.delete();
		}
		
		IFSFileOutputStream fos = new IFSFileOutputStream(as400, path);
		fos.write("aap noot mies roos maan".getBytes());
		fos.close();
		
		IFSFileReader fileReader = new IFSFileReader(file);
		BufferedReader bufferedReader = new BufferedReader(fileReader);
		String line = bufferedReader.readLine();
		System.out.println(line);
		bufferedReader.close();

		fileReader = new IFSFileReader(file, CCSID);
		bufferedReader = new BufferedReader(fileReader);
		line = bufferedReader.readLine();
		System.out.println(line);
		bufferedReader.close();

		System.exit(0);
    }

}
