package com.melsaro.install.wizard.action;

import com.installshield.isje.commandline.MalformedXSLTransformationException;
import com.installshield.isje.commandline.XSLTransformer;
import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardException;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.ascii.AsciiFileUpdateSupport;
import com.installshield.wizardx.ascii.ModifyFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Used to update an XML file using information from a
 * XSL file.
 * 
 * The XSL file is built into this generated Setup as a
 * resource named "xslFile" followed by the bean id.
 * 
 * In order to apply the XSL file, a temporary file is created
 * which contains the XSL file and all properties defined within it are
 * resolved (the resulting file is not necessarily valid XSL).
 * 
 * This temp file is used when applying the XSL to the XML file.
 * The XML file is then modified in place.
 * 
 * Optional behavior is to backup the XML file prior to
 * making any updates.
 */
public class XMLFileUpdateWA extends WizardAction implements AsciiFileUpdateSupport
{
	private static String XSL_RESOURCE = "xslFile" ;
	private String xmlFile = "";
	private String xslFile = "";
	private boolean backupXmlFile = true;


	/**
	 * Execute the WizardAction. The behavior of this method is generally
	 * to make changes to a named XML file as specified by XMLFile using
	 * a designated XSL file as specified by XSLFile (the XSL file itself becomes
	 * a part of this bean).
	 * Each time the XSL is applied, the XML file is changed.
	 * The backup option,if enabled, will create a backup of the
	 * XML file each time the action is executed (may result in many copies).
	 * 
	 * @param event	the wizard bean event
	 */
	public void execute(WizardBeanEvent event)
	{
		xmlFile = resolveString( xmlFile );  // resolve property values
		if (! com.installshield.util.FileUtils.isAbsolute( xmlFile ) )
			logEvent( this, "err", "xml file must be absolute " + xmlFile );

		if (backupXmlFile)
		{
			ModifyFile modifyFile = new ModifyFile( this );
			modifyFile.setFile( xmlFile );
			try
			{
				// back up the XML file using the file service
				modifyFile.setFileService( (FileService)getService( "fileService" ));
				modifyFile.backupFile();
			}
			catch ( ServiceException se)
			{
				logEvent( this, "err", "Could not instantiate FileService" + se.getMessage() );
			}
			catch (WizardException we)
			{
				logEvent( this, "err", "Could not backup XML file " + xmlFile + " " + we.getMessage());
			}
		}

		applyXSL( xmlFile, XSL_RESOURCE + getBeanId());
	}

	/**
	 * Applies the XSL resource to the given XML file.
	 * The resource is extracted from this setup into a temp file, its
	 * properties are resolved into another temp file, and that file is
	 * used for the transformation.
	 * 
	 * In this sense, the xslResourceFile represents the resourced file used at runtime.
	 * This is very different from what is specified as the XSLFile property in this class
	 * which gives the name of the file used to make the resource file at build time.
	 * 
	 * @param xmlFile	the name of the XML file to apply the XSL File changes to.
	 * @param xslResourceFile the name of the XSL resource to use to apply the changes.
	 */
	protected void applyXSL( String xmlFile, String xslResourceFile )
	{
		String xslTempFile = "";
		
		try
		{
			// pull the xslFile from the installation archive
			xslTempFile = com.installshield.util.FileUtils.createTempFile( getResource( xslResourceFile) );
		}
		catch (IOException ioe)
		{
			logEvent( this, "err", "Unable to access XSL file from setup archive :" + ioe.getMessage());
		}
		
		try
		{
			//Create new temp XSL using resolved values from Install
			xslTempFile = resolveFile( xslTempFile);
		}
		catch (IOException ioe)
		{
			logEvent( this, "err", "Could not resolve contents of XSL file: " + xslTempFile + ioe.getMessage());
		}
	
		XSLTransformer transformer = new XSLTransformer( xmlFile, xslTempFile, xmlFile );  // modify the xml file

		try
		{
			transformer.performTransformation();
		}
		catch (MalformedXSLTransformationException me)
		{
			logEvent( this, "err", "Could not apply XSL file to " + xmlFile + " " + me.getMessage());			
		}
            
	}
	
	/**
	 * Accepts the incomming filename and returns a filename
	 * of a temporary file containing resolved properties.
	 * 
	 * @param xslFile the file whose properties are resolved
	 * @return the name of the newly fully resolved file
	 * @throws IOException
	 */
	protected String resolveFile(String xslFile) throws IOException
    {
        //Open the XSL template file and get the contents
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(xslFile), "UTF-8"));
        String xslResolvedFile;

        BufferedWriter out;
        
        //Create the output file and resolve the properties
        xslResolvedFile = com.installshield.util.FileUtils.createTempFile(new File(xslFile).toURL());
        String line ;

        out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(xslResolvedFile), "UTF-8"));
        while((line = in.readLine()) != null)
        {
            out.write(resolveString(line));
            out.newLine();
        }

        //Discard the input and close the output and return the resolved file
        in.close();
        out.close();

        return xslResolvedFile;
    }
	
	
	/**
	 * Gives an opportunity for the IDE to check the health of this bean.
	 * Also builds the XSL file into this Setup as a resource.
	 * The packages com.installshield.isje.commandline, the com.jclark.xsl packages
	 * and com.installshield.wizardx.ascii are also built into this Setup.
	 */
	public void build(WizardBuilderSupport support)
	{
		// did they give us the filenames they wanted replaced?
		xmlFile = resolveString( xmlFile );
		xslFile = resolveString( xslFile );

		if ( xmlFile.equals( "" ))
		{
			support.logEvent(this, "err", "XML File property must be specified" );
			support.setBuildCanceled(true);
		}
		if ( xslFile.equals( "" ))
		{
			support.logEvent(this, "err", "XSL File property must be specified" );
			support.setBuildCanceled(true);
		}

		// make sure the xslFile exists
		assertFileExists(xslFile);

		// place the xslFile into the deliverable package/setup
		try
		{
			support.putResource( xslFile, XSL_RESOURCE + getBeanId() );
		}
		catch (IOException ioe)
		{
			support.logEvent(this, "err", "Could not build " + xslFile +" into setup" );
			support.setBuildCanceled(true);
		}

		try
		{
			// place standalone xsl object model classes into setup
			support.putPackage( "com.installshield.isje.commandline" );
			support.putPackage( "com.jclark.xsl.expr" );
			support.putPackage( "com.jclark.xsl.sax" );
			support.putPackage( "com.jclark.xsl.util" );
			support.putPackage( "com.jclark.xsl.tr" );
			support.putPackage( "com.jclark.xsl.om" );
		}
		catch (IOException ioe)
		{
			support.logEvent(this, "err", "Could not build required ISMP XSL packages into setup");
			support.setBuildCanceled(true);
		}

		try
		{
			support.putPackage( "com.installshield.wizardx.ascii" );
		}
		catch (IOException ioe)
		{
			support.logEvent(this, "err","com.installshield.wizardx.ascii package could not be found");
			support.setBuildCanceled(true);
		}
	}

    /**
     * Asserts that a file exists or logs the proper errors if it does not
     */
	private void assertFileExists( String file )
	{
		FileService fs = null;
		
		try
		{
			fs = (FileService)getService("fileService");
			if ( ! fs.fileExists(file) )
			{
				logEvent( this, "err", "File does not exist: " + file);
			}
		}
		catch (ServiceException se)
		{
			logEvent( this, "err", "Unable to use FileService " + se.getMessage());
		}
	}

	/**
	 * Method allows access to the inherited resolveString method in WizardAction
	 */
	public String resolveString( String s )
	{
		return super.resolveString( s );
	}
	
	/**
	 * The name of the XML file to apply settings from the XSL File to.
	 */
	public String getXMLFile()
	{
		return xmlFile;
	}
	
	/**
	 * The name of the XML file to apply settings from the XSL File to.
	 */
	public void setXMLFile( String value )
	{
		xmlFile = value;
	}
	
	/**
	 * The name of the XSL File used to change the XML File
	 */ 
	public String getXSLFile()
	{
		return xslFile;
	}

	/**
	 * Sets the name of the XSL File used to change the XML File
	 */ 
	public void setXSLFile( String value )
	{
		xslFile = value;
	}
	
	
	/**
	 * Returns true if the XMLFile should be backed up prior to making changes to the
	 * file. The backup is then performed each time the file is modified during
	 * event execution.
	 * @return	true if the XMLFile is to be backed up prior to modifications (perfomed each time)
	 */
	public boolean isBackupXMLFile()
	{
		return backupXmlFile;
	}
	
	
	/**
	 * Sets a flag for the backup of the XMLFile prior to making changes. The backup
	 * is then perfomed upon execution
	 * @param value	true if the XMLFile is to be backed up prior to making changes. 
	 */
	public void setBackupXMLFile( boolean value )
	{
		backupXmlFile = value;
	}

}
