package com.installshield.wizard.service;

import com.installshield.qjml.PropertyAccessible;
import com.installshield.util.GenericProgress;
import com.installshield.util.LibraryLoader;
import com.installshield.util.Progress;

import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;

/**
 * This class serves as the basis for implementing the <code>ServiceImplementor</code>
 * interface.  Subclasses typically override <code>initialized()</code> and other
 * specific methods.
 * <p>
 * <b>Operations</b>
 * <p>
 * Asynchronous operations are started on their own thread and tracked by their
 * <code>OperationKey</code> until they end.
 * <p> 
 * <b>Logging</b>
 * <p>
 * The <code>log()</code> method can be used to log arbitrary events during the 
 * normal service processing at runtime.  Implementors can also check the state 
 * of logging using the <code>isEventLogged()</code> method to avoid performing 
 * unneccesary work related to logging messages.
 * 
 * @see ServiceImplementor
 * @see WizardServices
 */


public abstract class AbstractServiceImplementor implements ServiceImplementor, PropertyAccessible
{
    private Properties properties = new Properties();
    private WizardServices services = null;
    private LibraryLoader libraryLoader = null;
    private Hashtable operations = new Hashtable();
    private Hashtable finishedOperations = new Hashtable();

    /**
     * Cancels an operation.
     * <p>
     * If there is no operation that corresponds to the specified key, a
     * <code>ServiceException</code> is thrown back to the caller.
     * <p>
     * See <code>AsynchronousOperation</code> for details about canceling, suspending, 
     * resuming, and ending an operation.
     * <p> 
     * @throws com.installshield.wizard.service.ServiceException 
     * @see AsynchronousOperation
     * @param operationKey The <code>OperationKey</code> object of the operation to be 
     *                     canceled.
     */
    public void cancelOperation( OperationKey operationKey )
    throws ServiceException
    {
	getOperation( operationKey ).cancel();
    }


    /**
     * Performs cleanup for this service.  The default implementation does nothing.
     * <p> 
     * @throws com.installshield.wizard.service.ServiceException 
     */
    public void cleanup()
    throws ServiceException
    {
    }


    /**
     * Returns a reference to an asynchronous operation associated with an <code>OperationKey</code>.
     * <p>
     * @return An <code>AysnchronousOperation</code> subclass instance associated with the
     *         associated <code>OperationKey</code>.
     * @param operationKey The <code>OperationKey</code> object of the operation to be 
     *        the operation is returned.
     * @throws com.installshield.wizard.service.ServiceException 
     * @see AsynchronousOperation 
     * @see OperationKey
     */
    protected AsynchronousOperation getOperation( OperationKey operationKey )
    throws ServiceException
    {
	// check both "active" and "finished" tables
	AsynchronousOperation operation =
	    (AsynchronousOperation)operations.get( operationKey );
	if ( operation == null )
	{
	    operation =
		(AsynchronousOperation)finishedOperations.get( operationKey );
	}
	
	if ( operation == null )
	{
	    throw new ServiceException( 316, 
					operationKey.getName() );
	}
	
	return operation;
    }


    /**
     * Returns a <code>Progress</code> instance describing the progress of an operation.
     * If there is no operation that corresponds to the specified key, a
     * <code>ServiceException</code> is thrown back to the caller.
     * <p>
     * See <code>AsynchronousOperation</code> for details about progress reporting,
     * state changes, and <code>OperationKey</code> objects.
     * <p> 
     * @return A <code>GenericProgress</code> copy of the operation's progress.
     * @param operationKey The <code>OperationKey</code> object of the operation.
     * @throws com.installshield.wizard.service.ServiceException 
     * @see Progress
     * @see GenericProgress
     * @see AsynchronousOperation
     */
    public Progress getOperationProgress( OperationKey operationKey )
    throws ServiceException
    {
	return new GenericProgress(
	    getOperation( operationKey ).getProgress() );
    }


    /**
     * Returns the <code>Properties</code> object that has been supplied to this 
     * <code>ServiceImplementor</code> instance by <code>initialize()</code>.
     * 
     * @return The <code>Properties</code> object supplied at initialization time.
     */
    public Properties getProperties()
    {
	return properties;
    }


    /**
     * Returns a resource URL for the specified resource, as resolved by the
     * services API.
     * 
     * @throws java.io.IOException An error occurred reading the resource.
     */
    public URL getResource( String resourceName )
    throws IOException
    {
	return getServices().getResource( resourceName );
    }


    /**
     * Returns the <code>WizardServices</code> object supplied at initialization time,
     * or null if the implementor has not been initialized.
     * 
     * @return <code>WizardServices</code> object allowing service implementors access 
     * to the services API
     */
    public WizardServices getServices()
    {
	return services;
    }


    /**
     * Returns information about the platform requirements of this service.
     * <p> 
     * @return Bitfield with information about the platform requirements.
     */
    public abstract int getSystemCompatibility();
    
    
    /**
     * Initializes the <code>ServiceImplementor</code> with the supplied properties
     * and services, then calls <code>initialized()</code>.
     * <p> 
     * @param props Properties supplied to the implementor
     * @param services Reference to the services API that implementors can use to perform
     * their operations.
     */
    public void initialize( Properties props, WizardServices services )
    {
	this.properties = props;
	this.services = services;

	initialized();
    }


    /**
     * Called when when the initialization of the <code>ServiceImplementor</code> is 
     * complete and the service is ready to carry out work.
     * <p>
     */ 
    protected void initialized()
    {
    }


    /**
     * Returns true if the event is logged, or false if the event is not logged.
     * 
     * @param eventId The ID of the event.
     */
    protected boolean isEventLogged( String eventId )
    {
        return getServices().getWizardLog().isEventLogged(eventId);
    }
    
    
    /**
     * Called to determine if the specified operation has been canceled.
     * <p>
     * See <code>AsynchronousOperation</code> for details about canceling an operation.
     * <p> 
     * @return True if the operation has been canceled.
     * @param operationKey The <code>OperationKey</code> object of the operation.
     * @throws com.installshield.wizard.service.ServiceException 
     * @see AsynchronousOperation
     */
    public boolean isOperationCanceled( OperationKey operationKey )
    throws ServiceException
    {
	return getOperation( operationKey ).isCanceled();
    }


    /**
     * Returns true if the operation has finished its work (including operations
     * that were canceled).
     * 
     * <p> 
     * @return True if the operation has finished its work.
     * @param operationKey The <code>OperationKey</code> object of the operation.
     * @throws com.installshield.wizard.service.ServiceException 
     * @see AsynchronousOperation
     */
    public boolean isOperationEnded( OperationKey operationKey )
    throws ServiceException
    {
	return finishedOperations.containsKey( operationKey );
    }


    /**
     * Returns true if the operation is currently suspended, or false otherwise.
     * <p>
     * See <code>AsynchronousOperation</code> for details about suspending 
     * and operation.
     * <p> 
     * @return True if the operation is suspended.
     * @param operationKey The <code>OperationKey</code> object of the operation.
     * @throws com.installshield.wizard.service.ServiceException 
     * @see AsynchronousOperation
     * @see OperationKey
     */
    public boolean isOperationSuspended( OperationKey operationKey )
    throws ServiceException
    {
	return getOperation( operationKey ).isSuspended();
    }


    /**
     * Logs an event through the service manager.
     * 
     * @param source The source object that is logging the message.
     * @param eventId The ID of the event being logged.
     * @param eventData The data object to log.
     * @throws java.lang.IllegalStateException if the implementor has not been initialized.
     */    
    public void log( Object source, String eventId, Object eventData )
    {
	if ( services == null )
	{
	    throw new IllegalStateException( "service manager not initialized" );
	}

	services.logEvent( source, eventId, eventData );
    }


    /**
     * Logs an event through the service manager's <code>logEvent</code>.
     * 
     * @param source The source object that is logging the message.
     * @param eventId The ID of the event being logged.
     * @param eventData The data associated with the event.
     */
    protected void logEvent( Object source, String eventId, Object eventData )
    {
	getServices().logEvent( source, eventId, eventData );
    }


    /**
     * <code>ServiceImplementor</code> implementors must call this method to notify
     * the extension base class of state changes.
     * <p>
     * See <code>AsynchronousOperation</code> for details about state changes.
     * <p> 
     * @param operation The operation that has changed state.
     * @see AsynchronousOperation
     */
    public void operationStateChanged( AsynchronousOperation operation )
    {
	OperationKey key = operation.getKey();

	if ( operation.isEnded() )
	{
	    finishedOperations.put( key, operation );
	    operations.remove( key );
	}

	synchronized ( key )
	{
	    key.notifyAll();
	}
    }


    /**
     * Resumes an operation that is currently started but suspended.
     * <p>
     * See <code>AsynchronousOperation</code> for details about resuming 
     * an operation.
     * <p> 
     * @param operationKey The <code>OperationKey</code> object of the operation 
     *        to resume.
     * @throws com.installshield.wizard.service.ServiceException 
     * @see AsynchronousOperation
     */
    public void resumeOperation( OperationKey operationKey )
    throws ServiceException
    {
	getOperation( operationKey ).resume();
    }


    /**
     * Starts an operation on a new thread and registers it as active.
     */
    protected void startOperation(AsynchronousOperation asyncOp)
    {
	    
	Thread thread = new Thread(asyncOp);
	operations.put(asyncOp.getKey(), asyncOp);
	thread.start();
    }
    

    /**
     * Suspends an operation that is currently started (resume later using
     * <code>resumeOperation()</code>).
     * <p>
     * See <code>AsynchronousOperation</code> for details about suspending 
     * and operation.
     * <p> 
     * @param operationKey The <code>OperationKey</code> object of the operation 
     *        to suspend.
     * @throws com.installshield.wizard.service.ServiceException 
     * @see AsynchronousOperation
     */
    public void suspendOperation( OperationKey operationKey )
    throws ServiceException
    {
	getOperation( operationKey ).suspend();
    }
}
