package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.melsaro.install.util.InstallUtils;

import java.io.File;

public class BACDeleteFilesWA extends WizardAction{


    /** List of files to be deleted   */
    private String[] filesToDelete = new String[0];




    /**
     * execute() - Deletes all files in the fileToDelete list.
     *
     * If the file to be deleted exists, simply tries to delete it. If the file
     * cannot be deleted, its added to the list to be deleted once the VM termiantes.
     *
     * If the file to be deleted is a directory, we run through the directory tree
     * and delete the files within the current directory, we then call the delete on
     * the current directory.
     *
     * @param wbe - The wizard event
     */
    public void execute(WizardBeanEvent wbe)
    {
        /** resolved filled list*/
        String resolvedFileName = "";

        /** File to be deleted */
        File fileToDelete = null;


        /** Flag for deletion success */
        boolean status = false;



        for (int i=0;i<filesToDelete.length;i++)
        {
            resolvedFileName = resolveString(filesToDelete[i]);
            fileToDelete = new File(resolvedFileName);
            if(fileToDelete!=null)
            {
                //check if its a file or directory- if its a directory, go through each of its files
                //and delete them.
                if(fileToDelete.isDirectory())
                {
                    /** Fetch all files in the directory */
                    File[] fileNames = fileToDelete.listFiles();
                    if(fileNames!=null&&fileNames.length>0)
                    {
                        //Delete all files in current directory.
                        deleteListOfFiles(fileNames);

                    }

                }

                //Delete the file itself.
                status = fileToDelete.delete();
                if(!status)
                {
                    //Mark the file for deletion upon VM termination.
                    InstallUtils.logEvent(this, "DBG", "execute", "File "+fileToDelete + " was not deleted "+ "setting the file to be deleted after VM terminates");
                    fileToDelete.deleteOnExit();

                }

                else
                {
                    InstallUtils.logEvent(this, "DBG", "execute", "File "+fileToDelete + " was deleted");
                }
            }

        }


    }



    /**
     * Deletes all files in a given files list. Calls this method reccurively.
     * If file is a directory then, deletes all its files first and then deletes the current directory.
     * @param fileNames - The list of files to be deleted.
     */
    private void deleteListOfFiles(File[] fileNames)
    {
        /** File to be deleted   */
        File fileToDelete = null;

        /** Flag for deletion success */
        boolean status = false;


        for (int i=0;i<fileNames.length;i++)
        {
            fileToDelete = fileNames[i];
            //check if its a file or directory- if its a directory, go through each of its files
            //and delete them.
            if(fileToDelete.isDirectory())
            {
                /** Fetch all files in the directory */
                File[] subDirFileNames = fileToDelete.listFiles();
                if(subDirFileNames!=null&&subDirFileNames.length>0)
                {
                    deleteListOfFiles(subDirFileNames);
                }

            }

            status = fileToDelete.delete();
            if(!status)
            {
                InstallUtils.logEvent(this, "DBG", "deleteListOfFiles", "File "+fileToDelete + " was not deleted "+ "setting the file to be deleted after VM terminates");
                fileToDelete.deleteOnExit();

            }
            else
            {
                InstallUtils.logEvent(this, "DBG", "deleteListOfFiles", "File "+fileToDelete + " was deleted");
            }

        }
    }




    /**
     * build() - Every bean should use this method to tell the builder who it
     * is, what it needs, and what to package up with it. The parameter to
     * be passed is an object of WizardBuilderSupport.
     *
     * @param  wbs  the builder support object
     */
    public void build(WizardBuilderSupport wbs)
    {
        super.build(wbs);
        try{
             wbs.putClass(InstallUtils.class.getName());
        }
        catch(Exception e){
            logEvent(this, "err", e);
        }
    }

    /**
     * getFilesToDelete() - Gets the list of file names to be deleted.
     *
     * @return    The Files to be deleted list
     */
    public String[] getFilesToDelete()
    {
        return filesToDelete;
    }


    /**
     * setFilesToDelete() - Sets the files to be deleted list.
     *
     * @param files - The files to be deleted string[] array.
     */
    public void setFilesToDelete(String[] files)
    {
        this.filesToDelete = files;
    }

}
