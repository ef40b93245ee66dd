package utils.init;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import view.userMsg.Msg;

/**
 * <b>What</b><br>This is a reader for a specific jar file; intended for the jar that is invoking this class.
 */
public final class JarReader
{


	// no external application can access the private constr of this because only way to make a JarReader 
	// is through the single instance the class makes for itself!
	private static final JarReader jarReader  = new JarReader();	// singleton
	
	
	
	/**
	 * The single instance is built when this class loads, so the jar is opened and verified before
	 * Initializer makes any folder.
	 */
	public static JarReader getJarReader()
	{
		return jarReader;
	}
	
	// locate and lock jar chars & jar itself
	private final URL     jarLocURL;
	private final JarFile jarFile;
	
	
	
	
	
	private JarReader()
	{
		URL     jarURL     = null;				
		JarFile jarFileX   = null;

		
		
		
		try		{
				    // The location is either the jar file or a classes folder.
				    jarURL	= 		JarReader.class.getProtectionDomain()
								    .getCodeSource()
								    .getLocation();									// url=jar:/\home... 	or 	file:/\home	 .../bin/
				
				    String ch	= jarURL.toURI().getPath();							// url=/\home... 		or 	      /\home..../bin/
			// A path ending in '/' is a classes folder, not a jar.
			if (ch.endsWith("/"))	Msg.terminate("Running wrong version.\nNot a jar file.","Program Terminating");
				    
									jarFileX = new JarFile(ch);
								}
		
		catch (URISyntaxException use)
								{
									Msg.terminate("Can't make/get path to program (jar) file","Program Terminating",use);
								}
		catch (IOException    ioe)
								{
									Msg.terminate("I/O Error reading jar file","Program Terminating",ioe);
								}
		jarLocURL	= jarURL		;
		jarFile     = jarFileX    	;
		
		verifyJarFile();
	}
	

	
	
	/** Test jar's files for integrity (not tampered with) & authenticity. */
	private final void verifyJarFile()
	{
		// This placeholder name shows in the error message if a failure happens before the first
		// entry is read.
		JarEntry e = new JarEntry("Just before first entry");
		try
				  {
	 					Enumeration<JarEntry> jarEntries = jarFile.entries();
					  	while(jarEntries.hasMoreElements())
					  	{
					  		  e = jarEntries.nextElement();
			  				  Attributes a= e.getAttributes();	
					  		  // A .class entry with no manifest attributes has no signature
					  		  // section and is treated as not signed.
					  		  if (e.getName().endsWith(".class"))		if (a==null) throw new SecurityException();
					  		  
					  		  // Opening an entry can throw SecurityException when any entry in the
					  		  // jar is incorrectly signed.
					  		  jarFile.getInputStream(e);							// open each jar entry
					  	}	
				  }
		catch (SecurityException  se)	{Msg.terminate("\n"+e.getName()+" is not correctly signed\n\n",    "Program Terminating",se);}
		catch (IOException        ioe)	{Msg.terminate("\nI/O Error verifying jar file\n\n","Program Terminating",ioe);}
	}
		
	
	
	
	
	public URL getJarLoc()
	{
		return jarLocURL;
	}
	
	public JarFile getJarFile()
	{
		return jarFile;
	}
	
	
	@Override
	public String toString()
	{
		return jarFile.getName();
	}
}
