/*
 * Edits an iPlanet web server's configuration files during install and uninstall, driven from the
 * command line through main. addConfiguration makes first-run backups, then splices product
 * fragments and XSLT-generated fragments into obj.conf, the generated ACL,
 * uriworkermap.properties, the start script, server.xml, magnus.conf and mime.types, and finally
 * runs the server's restart script. Most splices also leave a hidden record file in the config
 * directory or iPlanet home. removeConfiguration uses each such record, when present, to strip the
 * same text back out, then deletes the record and restarts. The two methods share no state except
 * these files, so a removal depends on the record files an earlier add wrote.
 */
package com.melsaro.infra.ws.config;

import com.melsaro.install.util.IOUtils;
import com.melsaro.install.util.InstallUtils;

import java.io.File;

/**
 * ConfigIplanet is used to update the Iplanet configurations.
 */
public class ConfigIplanet
{
    /**
     * Used only to split iplanetHome into its parent directory and server name for the ACL path;
     * every other path here is joined with a literal slash.
     */
    private final static String FILESEPARATOR = System.getProperty("file.separator");
    /**
     * Platform line separator, used to pass both NativePool lines to magnus.conf in a single
     * appendLineToFile call.
     */
    private final static String NEWLINE = System.getProperty("line.separator");


    /**
     * ConfigIplanet is a tool that can be used to update the Iplanet configurations.
     * @param args may contain following parameters:
     * <ul>
     * <li><code>removeIplanetConf</code> that removes all changes made by the installer.
     *      <ul>
     *      <li><code>args[1]</code> iPlanet config directory</li>
     *      <li><code>args[2]</code> iPlanet home directory</li>
     *      <li><code>args[3]</code> Product home directory</li>
     *      </ul>
     * </li>
     * <li><code>addIplanetConf</code> that adds configuration changes to the running configuration.
     *      <ul>
     *      <li><code>args[1]</code> iPlanet config directory</li>
     *      <li><code>args[2]</code> iPlanet home directory</li>
     *      <li><code>args[3]</code> Product home directory</li>
     *      <li><code>args[4]</code> Configuration addition file</li>
     *      </ul>
     * </li>
     * </ul>
     */
    public static void main(String args[])
    {

        // Four arguments are enough for removeIplanetConf. With fewer, main prints the usage text
        // and exits with status 0, the same status as a successful run.
        if(args.length < 4)
        {
            System.out.println("Usage:  removeIplanetConf <iplanetConfigDir> <iplanetHome> <productHome>");
            System.out.println("or: addIplanetConf <iplanetConfigDir> <iplanetHome> <productHome> <configAdditionFile>");
            System.exit(0);
        }
        ConfigIplanet me = new ConfigIplanet();

        try
        {
            // An addIplanetConf call with exactly four arguments falls through to the usage
            // branch, because the addition file is args[4]. Exceptions from either method are only
            // printed, so main then returns normally.
            if(args[0].equals("removeIplanetConf"))
            {
                me.removeConfiguration(args[1],args[2],args[3]);
            }
            else if(args[0].equals("addIplanetConf") && args.length >= 5)
            {
                me.addConfiguration(args[1],args[2],args[3], args[4]);
            }
            else
            {
                System.out.println("Usage:  removeIplanetConf <iplanetConfigDir> <iplanetHome> <productHome>");
                System.out.println("or: addIplanetConf <iplanetConfigDir> <iplanetHome> <productHome> <configAdditionFile>");
                System.exit(0);
            }
        }
        catch(Exception e) { e.printStackTrace(); }

    }

    /**
     * This method should be used to revert all changes made to Iplanet configuration by installer.
     */
    public void removeConfiguration(String iplanetConfigDir,String iplanetHome,String productHome)
    throws ConfigException
    {
        // A null or empty config directory is logged and the method returns normally instead of
        // throwing.
        if (iplanetConfigDir == null || iplanetConfigDir.length()==0)
        {
            InstallUtils.logEvent(this,"ERR","removeConfiguration", "Missing value of iPlanet config directory. Unable to configure iPlanet.", null);
            return;
        }
        try
        {
            InstallUtils.logEvent(this,"DBG","removeConfiguration", "Reverting iPlanet configuration.", null);
            // Each record file tested below is the third argument of an insert or append call in
            // addConfiguration, and it is fed back in to take that text out of magnus.conf or
            // obj.conf. Records written by appendToXmlFileAndLog are undone with
            // deleteXmlObjectAndLog; the others are undone with deleteFromFileAndLog. The exists
            // checks skip any fragment that an earlier add never wrote.
            if((new File(iplanetConfigDir+"/.magnus.j2f.connector.conf")).exists())
                IOUtils.deleteFromFileAndLog(iplanetConfigDir+"/magnus.conf",iplanetConfigDir+"/.magnus.j2f.connector.conf");

            if((new File(iplanetConfigDir+"/.magnus.j2f.common.conf")).exists())
                IOUtils.deleteFromFileAndLog(iplanetConfigDir+"/magnus.conf",iplanetConfigDir+"/.magnus.j2f.common.conf");

            if((new File(iplanetConfigDir+"/.obj.j2f.redirects_objects.new.conf")).exists())
                IOUtils.deleteXmlObjectAndLog(iplanetConfigDir+"/obj.conf",iplanetConfigDir+"/.obj.j2f.redirects_objects.new.conf");

            if((new File(iplanetConfigDir+"/.obj.j2f.redirects_default.new.conf")).exists())
                IOUtils.deleteFromFileAndLog(iplanetConfigDir+"/obj.conf",iplanetConfigDir+"/.obj.j2f.redirects_default.new.conf");

            if((new File(iplanetConfigDir+"/.obj.j2f.uris.new.conf")).exists())
                IOUtils.deleteFromFileAndLog(iplanetConfigDir+"/obj.conf",iplanetConfigDir+"/.obj.j2f.uris.new.conf");

            if((new File(iplanetConfigDir+"/.obj.j2f.vd.new.conf")).exists())
                IOUtils.deleteFromFileAndLog(iplanetConfigDir+"/obj.conf",iplanetConfigDir+"/.obj.j2f.vd.new.conf");

            if((new File(iplanetConfigDir+"/.obj.j2f.default.connector.conf")).exists())
                IOUtils.deleteFromFileAndLog(iplanetConfigDir+"/obj.conf",iplanetConfigDir+"/.obj.j2f.default.connector.conf");

            if((new File(iplanetConfigDir+"/.obj.j2f.default.common.conf")).exists())
                IOUtils.deleteFromFileAndLog(iplanetConfigDir+"/obj.conf",iplanetConfigDir+"/.obj.j2f.default.common.conf");

            if((new File(iplanetConfigDir+"/.obj.j2f.objects.connector.conf")).exists())
                IOUtils.deleteXmlObjectAndLog(iplanetConfigDir+"/obj.conf",iplanetConfigDir+"/.obj.j2f.objects.connector.conf");

            if((new File(iplanetConfigDir+"/.obj.j2f.objects.common.conf")).exists())
                IOUtils.deleteXmlObjectAndLog(iplanetConfigDir+"/obj.conf",iplanetConfigDir+"/.obj.j2f.objects.common.conf");

            // remove the additions to the access control list
            String serverName = iplanetHome.substring(iplanetHome.lastIndexOf(FILESEPARATOR) + 1,iplanetHome.length());
            // Derives the ACL path the same way addConfiguration does. For /opt/ws/https-web1 with
            // a slash separator, serverName is https-web1 and generatedAcl is
            // /opt/ws/httpacl/generated.https-web1.acl. If iplanetHome has no separator,
            // lastIndexOf returns -1 and substring throws. That becomes a ConfigException after
            // the obj.conf and magnus.conf strips above have already run.
            String generatedAcl=iplanetHome.substring(0,iplanetHome.lastIndexOf(FILESEPARATOR))+FILESEPARATOR+"httpacl"+FILESEPARATOR+"generated."+serverName+".acl";
            // The record used here is the .new_j2f.bck file written by appendToFileAndLog in
            // addConfiguration, not the .j2f.bck copy of the original ACL.
            IOUtils.deleteFromFileAndLog(generatedAcl,generatedAcl+".new_j2f.bck");


            // Takes the inserted launcher lines back out of the start script, using the record
            // written in step 2 of addConfiguration.
            IOUtils.deleteFromFileAndLog(iplanetHome+"/start",iplanetHome+"/.start.j2f.log");
            // chmod -f runs after the rewrite so the start script is left with mode 755, and chmod
            // stays quiet if it cannot change it.
            String[] cmd_line = {"chmod","-f","755",iplanetHome+"/start"};
            InstallUtils.logEvent(this,"FLW","removeConfiguration","Setting permissions 0755 for "+iplanetHome+"/start");

            ConfigUtil.executeCommandLine(cmd_line,true,true);

            //delete all backups created
            (new File(iplanetConfigDir+"/.magnus.j2f.connector.conf")).delete();
            (new File(iplanetConfigDir+"/.magnus.j2f.common.conf")).delete();
            (new File(iplanetConfigDir+"/.obj.j2f.default.connector.conf")).delete();
            (new File(iplanetConfigDir+"/.obj.j2f.default.common.conf")).delete();
            (new File(iplanetConfigDir+"/.obj.j2f.objects.connector.conf")).delete();
            (new File(iplanetConfigDir+"/.obj.j2f.objects.common.conf")).delete();
            (new File(iplanetConfigDir+"/.obj.j2f.uris.new.conf")).delete();
            (new File(iplanetConfigDir+"/.obj.j2f.vd.new.conf")).delete();
            (new File(iplanetConfigDir+"/.obj.j2f.redirects_objects.new.conf")).delete();
            (new File(iplanetConfigDir+"/.obj.j2f.redirects_default.new.conf")).delete();
            (new File(generatedAcl+".new_j2f.bck")).delete();
            (new File(iplanetHome+"/.start.j2f.log")).delete();

            // The record files are deleted only after every strip above has read them. Once they
            // are gone, a second removal skips all the guarded strips. The .j2f.bck copies of the
            // original files are not touched here.
            InstallUtils.logEvent(this,"FLW","removeConfiguration","executing command line: "+iplanetHome+"/restart");

            // A missing restart script is logged as an error but not thrown, so removal still
            // returns normally.
            if((new File(iplanetHome+"/restart")).exists())
            {
                String[] cmd_line2 = {iplanetHome+"/restart"};
                ConfigUtil.executeCommandLine(cmd_line2,true,true);
                InstallUtils.logEvent(this,"FLW","removeConfiguration",iplanetHome+"/restart finished");
            }
            else
            {
                InstallUtils.logEvent(this,"ERR","removeConfiguration",iplanetHome+"/restart NOT found.");
            }

        }
        catch(Exception e)
        {
            // Any failure, including the substring error above, is logged and wrapped; edits
            // already made before the failure stay in place.
            InstallUtils.logEvent(this,"ERR","removeConfiguration",e.getMessage(),e);
            throw new ConfigException(e);
        }
    }


    /**
     * This method is used to add addition configuration to Iplanet.
     * @param configAdditionFile is name of the file containing the headers specific for the applications installed.
     */
    public void addConfiguration(String iplanetConfigDir, String iplanetHome, String productHome,String configAdditionFile)
    throws ConfigException
    {

        InstallUtils.logEvent(this,"FLW","addConfiguration","start");
        // Product fragments and XSLT templates live under productHome/dat, and fragment files
        // under its iplanet subdirectory; generated fragments are written into that same
        // subdirectory.
        String productConfigHome = productHome + "/dat";
        String productIplanetConfigHome = productConfigHome + "/iplanet";

        // As in removeConfiguration, a missing config directory is logged and the method returns
        // instead of throwing.
        if (iplanetConfigDir == null || iplanetConfigDir.length()==0)
        {
            InstallUtils.logEvent(this,"ERR","addConfiguration", "Missing value of iPlanet config directory. Unable to configure iPlanet.");
            return;
        }

        try
        {
            // creating backups
            // obj.conf
            if(!(new File(iplanetConfigDir+"/obj.conf.j2f.bck")).exists())
            {
                // Each backup is made only when no .j2f.bck file exists yet, so on reruns it keeps
                // the state from before the first run, not an already edited one. A failure here
                // skips every step and becomes a ConfigException in the outer catch.
                ConfigUtil.copy(new File(iplanetConfigDir+"/obj.conf"), new File(iplanetConfigDir+"/obj.conf.j2f.bck"));
            }

            // magnus.conf
            if(!(new File(iplanetConfigDir+"/magnus.conf.j2f.bck")).exists())
            {
                ConfigUtil.copy(new File(iplanetConfigDir+"/magnus.conf"), new File(iplanetConfigDir+"/magnus.conf.j2f.bck"));
            }
        
            // server.xml
            if(!(new File(iplanetConfigDir+"/server.xml.j2f.bck")).exists())
            {
                ConfigUtil.copy(new File(iplanetConfigDir+"/server.xml"), new File(iplanetConfigDir+"/server.xml.j2f.bck"));
            }

            // mime.types
            if(!(new File(iplanetConfigDir+"/mime.types.j2f.bck")).exists())
            {
                ConfigUtil.copy(new File(iplanetConfigDir+"/mime.types"), new File(iplanetConfigDir+"/mime.types.j2f.bck"));
            }
            // 1. obj.conf
            try
            {
                // Step 1 rethrows from its own catch. Any failure in the obj.conf, ACL or
                // uriworkermap work therefore stops the method before the start script,
                // server.xml, magnus.conf, mime.types and restart steps, whereas steps 2 to 5 only
                // log and continue.
                if((new File(productIplanetConfigHome+"/obj_default_common.conf")).exists())
                {
                    // NameTrans is the anchor line for the insert; the third path is the record
                    // that removeConfiguration later reads to strip this fragment.
                    IOUtils.insertToFileAndLog(productIplanetConfigHome+"/obj_default_common.conf",
                                       iplanetConfigDir+"/obj.conf",
                                       iplanetConfigDir+"/.obj.j2f.default.common.conf",
                                       "NameTrans");
                }
                else
                {
                    InstallUtils.logEvent(this,"ERR","addConfiguration","File "+productIplanetConfigHome+"/obj_default_common.conf does not exist.");
                }

                // The connector fragments are optional: when they are absent nothing is logged,
                // unlike the common fragments, which log an error.
                if((new File(productIplanetConfigHome+"/obj_default_connector.conf")).exists())
                {
                IOUtils.insertToFileAndLog(productIplanetConfigHome+"/obj_default_connector.conf",
                                       iplanetConfigDir+"/obj.conf",
                                       iplanetConfigDir+"/.obj.j2f.default.connector.conf",
                                       "NameTrans");
                }
                
                if((new File(productIplanetConfigHome+"/obj_objects_common.conf")).exists())
                {
                    // Object blocks go through the XML-aware append, matching the
                    // deleteXmlObjectAndLog call that undoes them in removeConfiguration.
                    IOUtils.appendToXmlFileAndLog(productIplanetConfigHome+"/obj_objects_common.conf",
                                      iplanetConfigDir+"/obj.conf",
                                      iplanetConfigDir+"/.obj.j2f.objects.common.conf");
                }
                else
                {
                    InstallUtils.logEvent(this,"ERR","addConfiguration","File "+productIplanetConfigHome+"/obj_objects_common.conf does not exist.");
                }
                if((new File(productIplanetConfigHome+"/obj_objects_connector.conf")).exists())
                {
                    IOUtils.appendToXmlFileAndLog(productIplanetConfigHome+"/obj_objects_connector.conf",
                                      iplanetConfigDir+"/obj.conf",
                                      iplanetConfigDir+"/.obj.j2f.objects.connector.conf");

                }

                // Without an existing addition file, all of the virtual directory, URI, redirect,
                // ACL and uriworkermap work is skipped; the else branch below only chooses the log
                // level.
                if(configAdditionFile != null && (new File(configAdditionFile)).exists())
                {
                    // The virtual-directory template is used without an existence check, while the
                    // URI and redirect templates below are each optional and run only if present.
                    String xsltTemplLoc = productConfigHome+"/iplanet-virtual-directories-configuration.xslt";
                    // step 1: transform the generic configuration to specific for Iplanet
                    ConfigUtil.transformGenericCfg(configAdditionFile, productIplanetConfigHome+"/obj_vd_new.conf",xsltTemplLoc);
                    // step 2: insert the additions to running configuration
                    IOUtils.insertToFileAndLog(productIplanetConfigHome+"/obj_vd_new.conf",
                                      iplanetConfigDir+"/obj.conf",
                                      iplanetConfigDir+"/.obj.j2f.vd.new.conf",
                                      "NameTrans");

                    // Each optional pass transforms the same addition file with its own template
                    // into its own output file under productIplanetConfigHome. It then splices
                    // that output into obj.conf, with a record named after the pass.
                    if((new File(productConfigHome+"/iplanet-uris-configuration.xslt")).exists())
                    {
                        xsltTemplLoc = productConfigHome+"/iplanet-uris-configuration.xslt";
                        ConfigUtil.transformGenericCfg(configAdditionFile,
                                                       productIplanetConfigHome+"/obj_uris_new.conf",xsltTemplLoc);
                        IOUtils.insertToFileAndLog(productIplanetConfigHome+"/obj_uris_new.conf",
                                                   iplanetConfigDir+"/obj.conf",
                                                   iplanetConfigDir+"/.obj.j2f.uris.new.conf",
                                                   "NameTrans");
                    }

                    if((new File(productConfigHome+"/iplanet-redirects-objects-configuration.xslt")).exists())
                    {
                        xsltTemplLoc = productConfigHome+"/iplanet-redirects-objects-configuration.xslt";
                        ConfigUtil.transformGenericCfg(configAdditionFile,
                                                       productIplanetConfigHome+"/obj_redirects_objects_new.conf",xsltTemplLoc);
                        // Redirect objects are appended as XML objects, while redirect defaults
                        // below are inserted at the NameTrans anchor, so removal undoes each with
                        // a different delete call.
                        IOUtils.appendToXmlFileAndLog(productIplanetConfigHome+"/obj_redirects_objects_new.conf",
                                                      iplanetConfigDir+"/obj.conf",
                                                      iplanetConfigDir+"/.obj.j2f.redirects_objects.new.conf");
                    }

                    if((new File(productConfigHome+"/iplanet-redirects-default-configuration.xslt")).exists())
                    {
                        xsltTemplLoc = productConfigHome+"/iplanet-redirects-default-configuration.xslt";
                        ConfigUtil.transformGenericCfg(configAdditionFile,
                                                       productIplanetConfigHome+"/obj_redirects_default_new.conf",xsltTemplLoc);
                        IOUtils.insertToFileAndLog(productIplanetConfigHome+"/obj_redirects_default_new.conf",
                                                   iplanetConfigDir+"/obj.conf",
                                                   iplanetConfigDir+"/.obj.j2f.redirects_default.new.conf",
                                                   "NameTrans");
                    }
                    InstallUtils.logEvent(this,"FLW","addConfiguration","obj.conf updated.");

                    // Same derivation as in removeConfiguration: /opt/ws/https-web1 gives
                    // /opt/ws/httpacl/generated.https-web1.acl. An iplanetHome with no separator
                    // makes substring throw and aborts step 1 with a ConfigException.
                    String serverName = iplanetHome.substring(iplanetHome.lastIndexOf(FILESEPARATOR) + 1,iplanetHome.length());
                    String generatedAcl = iplanetHome.substring(0,iplanetHome.lastIndexOf(FILESEPARATOR))+FILESEPARATOR+"httpacl"+FILESEPARATOR+"generated."+serverName+".acl";

                    // create backup copy
                    if(!(new File(generatedAcl+".j2f.bck")).exists())
                        ConfigUtil.copy(new File(generatedAcl),new File(generatedAcl+".j2f.bck"));

                    // create ACL
                    ConfigUtil.transformGenericCfg(configAdditionFile,
                                                   productIplanetConfigHome+"/iplanet_acl_config.txt",
                                                   productConfigHome+"/iplanet-acl-configuration.xslt");

                    // Two files guard the ACL. The .j2f.bck copy above holds the original, while
                    // the .new_j2f.bck record written here is what removeConfiguration reads to
                    // strip the appended entries.
                    IOUtils.appendToFileAndLog(productIplanetConfigHome+"/iplanet_acl_config.txt",
                                       generatedAcl,
                                       generatedAcl+".new_j2f.bck");


                    // uriworkermap.properties is updated only when it already exists under
                    // productHome/WebServer/conf; its record .uriworkermap.properties.j2f sits
                    // beside it rather than in the iPlanet config directory.
                    String jkConfigPath= productHome+"/WebServer/conf";
                    if(new File(jkConfigPath+"/uriworkermap.properties").exists())
                    {
                        // create backup copy
                        if(!(new File(jkConfigPath+"/uriworkermap.properties.j2f.bck")).exists())
                            ConfigUtil.copy(new File(jkConfigPath+"/uriworkermap.properties"),
                                            new File(jkConfigPath+"/uriworkermap.properties.j2f.bck"));

                        // Builds the properties lines from old-uri-configuration.xslt in
                        // productConfigHome, without checking that the template exists.
                        ConfigUtil.transformGenericCfg(configAdditionFile,productIplanetConfigHome+"/uriworkermap_new.properties",productConfigHome+"/old-uri-configuration.xslt");

                        IOUtils.appendToFileAndLog(productIplanetConfigHome+"/uriworkermap_new.properties",
                                           jkConfigPath+"/uriworkermap.properties",
                                           jkConfigPath+"/.uriworkermap.properties.j2f");
                        InstallUtils.logEvent(this,"FLW","addConfiguration","uriworkermap.properties updated.");
                    }
                }
                else
                {
                    // A null or empty name means no additions were requested and is logged as
                    // normal flow. A non-empty name that is missing on disk is logged as an error.
                    // Neither case stops the method.
                    if(configAdditionFile != null && !configAdditionFile.equals(""))
                        InstallUtils.logEvent(this,"ERR","addConfiguration","File "+configAdditionFile+" does not exist.");
                    else
                        InstallUtils.logEvent(this,"FLW","addConfiguration","No addition configuration for iplanet virtual directories and uris.");
                }

            }
            catch (Exception e)
            {
                InstallUtils.logEvent(this,"ERR","addConfiguration",e.getMessage(),e);
                throw new ConfigException(e);
            }

            // 2. start
            try
            {
                // The start script is backed up once, like the config files, before the launcher
                // fragment is inserted.
                if((new File(iplanetHome+"/start")).exists())
                {
                    if(!(new File(iplanetHome+"/start.j2f.bck")).exists())
                        ConfigUtil.copy(new File(iplanetHome+"/start"), new File(iplanetHome+"/start.j2f.bck"));

                    if((new File(productIplanetConfigHome+"/Iplanetstart")).exists())
                    {
                        // The five-argument insert places the fragment after the line matching
                        // PRODUCT_SUBDIR rather than at a NameTrans anchor. chmod follows so the
                        // script stays executable with mode 755.
                        IOUtils.insertToFileAndLog(productIplanetConfigHome+"/Iplanetstart",iplanetHome+"/start",
                                       iplanetHome+"/.start.j2f.log","PRODUCT_SUBDIR","after");
                        String[] cmd_line = {"chmod","-f","755",iplanetHome+"/start"};
                        InstallUtils.logEvent(this,"FLW","addConfiguration","Setting permissions 0755 for "+iplanetHome+"/start");
                        ConfigUtil.executeCommandLine(cmd_line,true,true);
                    }
                    else
                    {
                        InstallUtils.logEvent(this,"ERR","addConfiguration","File "+productIplanetConfigHome+"/Iplanetstart does not exist.");
                    }
                }
                else
                {
                    InstallUtils.logEvent(this,"ERR","addConfiguration","File "+productIplanetConfigHome+"/start does not exist.");
                }
            } catch (Exception e)
            {
                // A failure in this step is only logged; the next log line is still written and
                // step 3 runs.
                InstallUtils.logEvent(this,"ERR","addConfiguration",e.getMessage(),e);
            }
            InstallUtils.logEvent(this,"FLW","addConfiguration","File start updated");

            // 3. server.xml
            try
            {
                // server.xml gets no record file, so removeConfiguration has nothing to read for
                // it; its only copy of the original is the server.xml.j2f.bck made at the start.
                if((new File(productIplanetConfigHome+"/VSConfiguration.conf")).exists())
                {
                    IOUtils.replaceVS(productIplanetConfigHome+"/VSConfiguration.conf",iplanetConfigDir+"/server.xml");
                }
                else
                {
                    InstallUtils.logEvent(this,"ERR","addConfiguration","File "+productIplanetConfigHome+"/VSConfiguration.conf does not exist.");
                }
                InstallUtils.logEvent(this,"FLW","addConfiguration","server.xml updated");
            }
            catch (Exception e)
            {
                InstallUtils.logEvent(this,"ERR","addConfiguration",e.getMessage(),e);
            }

            // 4. magnus.conf
            try
            {
                // The three deletes run before any append, so after the fragments are added, the
                // NativePool settings written last are the fixed pair at the end. MaxProc is
                // removed here and comes back only if a fragment file carries it.
                IOUtils.deleteLineFromFile(iplanetConfigDir+"/magnus.conf", "MaxProc",true);
                IOUtils.deleteLineFromFile(iplanetConfigDir+"/magnus.conf", "NativePoolMaxThreads",true);
                IOUtils.deleteLineFromFile(iplanetConfigDir+"/magnus.conf", "NativePoolMinThreads",true);

                if((new File(productIplanetConfigHome+"/magnus_common.conf")).exists())
                {
                    IOUtils.appendToFileAndLog(productIplanetConfigHome+"/magnus_common.conf",
                                   iplanetConfigDir+"/magnus.conf",
                                   iplanetConfigDir+"/.magnus.j2f.common.conf");
                }
                else
                {
                    InstallUtils.logEvent(this,"ERR","addConfiguration","File "+productIplanetConfigHome+"/magnus_common.conf does not exist.");
                }

                if((new File(productIplanetConfigHome+"/magnus_connector.conf")).exists())
                {
                    IOUtils.appendToFileAndLog(productIplanetConfigHome+"/magnus_connector.conf",
                            iplanetConfigDir+"/magnus.conf",
                            iplanetConfigDir+"/.magnus.j2f.connector.conf");

                }

                // Both thread settings are written as one string joined by NEWLINE, setting the
                // pool to 128 minimum and 128 maximum.
                IOUtils.appendLineToFile(iplanetConfigDir+"/magnus.conf","NativePoolMinThreads 128"+NEWLINE+"NativePoolMaxThreads 128");
                InstallUtils.logEvent(this,"FLW","addConfiguration","magnus.conf native pool threads updated");
                InstallUtils.logEvent(this,"FLW","addConfiguration","magnus.conf updated");
            }
            catch (Exception e)
            {
                InstallUtils.logEvent(this,"ERR","addConfiguration",e.getMessage(),e);
            }

            // 5. mime.types
            try
            {
                //delete the application/octet-stream entry
                IOUtils.deleteLineFromFile(iplanetConfigDir+"/mime.types","application/octet-stream",true);
                //insert a new application/octet-stream entry
                IOUtils.insertLineToFile(iplanetConfigDir+"/mime.types","type=",
                                         "type=application/octet-stream  exts=bin,exe,jar,tar.gz,zip,dms,lha,lzh,exe,class,so,dll,xml,bat",
                                         "before");

                //delete the text/xml entry
                IOUtils.deleteLineFromFile(iplanetConfigDir+"/mime.types","type=text/xml",true);

                //insert a new text/xml entry
                IOUtils.insertLineToFile(iplanetConfigDir+"/mime.types","type=",
                                         "type=text/xml     exts=xml,xsl",
                                         "before");
                // Each new mime entry is inserted before a line matching type=, after the old
                // entry for that type was deleted; these mime.types edits leave no record file.
                InstallUtils.logEvent(this,"FLW","addConfiguration","mime.types updated");
            } catch (Exception e) {
                // As in steps 2 to 4, a mime.types failure is only logged, and the restart below
                // still runs.
                InstallUtils.logEvent(this,"ERR","addConfiguration",e.getMessage(),e);
            }
            InstallUtils.logEvent(this,"FLW","addConfiguration","executing command line: "+iplanetHome+"/stop");

            // restart the webserver
            if((new File(iplanetHome+"/restart")).exists())
            {
                // The restart runs only after all five steps; an exception thrown from it reaches
                // the outer catch and becomes a ConfigException.
                String[] cmd_line = {iplanetHome+"/restart"};
                ConfigUtil.executeCommandLine(cmd_line,true,true);
                InstallUtils.logEvent(this,"FLW","addConfiguration",iplanetHome+"/restart finished");
            }
            else
            {
                // A missing restart script is logged, not thrown, so the method returns normally
                // without restarting.
                InstallUtils.logEvent(this,"ERR","addConfiguration",iplanetHome+"/restart NOT found.");
            }
        }
        catch(Exception e)
        {
            // Reached by backup failures, by the ConfigException rethrown from step 1, or by the
            // restart call; a ConfigException from step 1 is wrapped a second time here.
            InstallUtils.logEvent(this,"ERR","addConfiguration",e.getMessage(),e);
            throw new ConfigException(e);
        }

    }
}
