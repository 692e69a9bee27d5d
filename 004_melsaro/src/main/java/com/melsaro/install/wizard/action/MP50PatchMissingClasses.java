/*
 * Registers a fixed list of class names with an installer builder during the build step, resolving
 * each name to a loaded class first. build() walks sixty-four names in a set order, and each line
 * uses its own static field as a one-time cache of the Class object. findClassByName() does the
 * loading, so the names reach putClass only after the class has loaded. An I/O failure from
 * putClass is logged and ends the walk early. A class that cannot be found escapes build() as a
 * NoClassDefFoundError.
 */
package com.melsaro.install.wizard.action;

/**
 * A wizard action whose only work is done in build(); the static caches below are shared by every
 * instance, so a class resolved once stays resolved for the rest of the JVM's life.
 */
public class MP50PatchMissingClasses extends com.installshield.wizard.WizardAction  {
	
	/**
	 * Does no work; the static caches are filled lazily by build(), not here.
	 */
	public MP50PatchMissingClasses() {
	}

	/**
	 * Runs the parent's build first, then registers each name in the order written; the lines are
	 * grouped by package, starting with the wizardx.ascii line-editing classes and ending with the
	 * product actions under this project's own package.
	 */
	public void build(com.installshield.wizard.WizardBuilderSupport support){
		// The parent's build runs before any name below is added, so whatever it registers comes
		// first.
		super.build(support);
		// Only IOException is caught here; the NoClassDefFoundError that findClassByName raises is
		// an Error, so it passes straight through this handler and out of build().
		try {
			// Each line follows the same pattern: if the cache field is null, load the class and
			// store it, otherwise reuse the field, then pass getName() to putClass. For example,
			// on the first build the field update is null, so
			// "com.installshield.wizardx.ascii.Update" is loaded, stored and its name returned
			// unchanged; on any later build the stored Class is reused with no lookup at all.
			support.putClass ((update == null ? (update = findClassByName("com.installshield.wizardx.ascii.Update")) : update).getName());
			support.putClass ((abstractUpdate == null ? (abstractUpdate = findClassByName("com.installshield.wizardx.ascii.AbstractUpdate")) : abstractUpdate).getName());
			support.putClass ((addLine == null ? (addLine = findClassByName("com.installshield.wizardx.ascii.AddLine")) : addLine).getName());
			// java.beans.Introspector finds a BeanInfo class only by the bean's name plus the
			// suffix BeanInfo; every BeanInfo name in this list follows that rule, as with AddLine
			// and AddLineBeanInfo here.
			support.putClass ((addLineBeanInfo == null ? (addLineBeanInfo = findClassByName("com.installshield.wizardx.ascii.AddLineBeanInfo")) : addLineBeanInfo).getName());
			support.putClass ((asciiFileUpdateSupport == null ? (asciiFileUpdateSupport = findClassByName("com.installshield.wizardx.ascii.AsciiFileUpdateSupport")) : asciiFileUpdateSupport).getName());
			support.putClass ((deleteLine == null ? (deleteLine = findClassByName("com.installshield.wizardx.ascii.DeleteLine")) : deleteLine).getName());
			// If a lookup fails partway, for example on DeleteLineBeanInfo, the fields set on the
			// lines above keep their values and those names were already put; the fields from here
			// on stay null, so the next build retries from this line.
			support.putClass ((deleteLineBeanInfo == null ? (deleteLineBeanInfo = findClassByName("com.installshield.wizardx.ascii.DeleteLineBeanInfo")) : deleteLineBeanInfo).getName());
			support.putClass ((deleteLinesBetween == null ? (deleteLinesBetween = findClassByName("com.installshield.wizardx.ascii.DeleteLinesBetween")) : deleteLinesBetween).getName());
			support.putClass ((deleteLinesBetweenBeanInfo == null ? (deleteLinesBetweenBeanInfo = findClassByName("com.installshield.wizardx.ascii.DeleteLinesBetweenBeanInfo")) : deleteLinesBetweenBeanInfo).getName());
			support.putClass ((modifyFile == null ? (modifyFile = findClassByName("com.installshield.wizardx.ascii.ModifyFile")) : modifyFile).getName());
			support.putClass ((replaceLine == null ? (replaceLine = findClassByName("com.installshield.wizardx.ascii.ReplaceLine")) : replaceLine).getName());
			support.putClass ((replaceLineBeanInfo == null ? (replaceLineBeanInfo = findClassByName("com.installshield.wizardx.ascii.ReplaceLineBeanInfo")) : replaceLineBeanInfo).getName());
			support.putClass ((searchLine == null ? (searchLine = findClassByName("com.installshield.wizardx.ascii.SearchLine")) : searchLine).getName());
			support.putClass ((searchLineBeanInfo == null ? (searchLineBeanInfo = findClassByName("com.installshield.wizardx.ascii.SearchLineBeanInfo")) : searchLineBeanInfo).getName());
			support.putClass ((searchResult == null ? (searchResult = findClassByName("com.installshield.wizardx.ascii.SearchResult")) : searchResult).getName());
			support.putClass ((setVariable == null ? (setVariable = findClassByName("com.installshield.wizardx.ascii.SetVariable")) : setVariable).getName());
			support.putClass ((setVariableBeanInfo == null ? (setVariableBeanInfo = findClassByName("com.installshield.wizardx.ascii.SetVariableBeanInfo")) : setVariableBeanInfo).getName());
			// The product.actions group: desktop icon classes and the product-level ASCII file
			// update action with its BeanInfo.
			support.putClass ((desktopIcon == null ? (desktopIcon = findClassByName("com.installshield.product.actions.DesktopIcon")) : desktopIcon).getName());
			support.putClass ((desktopIconBeanInfo == null ? (desktopIconBeanInfo = findClassByName("com.installshield.product.actions.DesktopIconBeanInfo")) : desktopIconBeanInfo).getName());
			support.putClass ((desktopIconExtra == null ? (desktopIconExtra = findClassByName("com.installshield.product.actions.DesktopIconExtra")) : desktopIconExtra).getName());
			support.putClass ((asciiFileUpdateProductAction == null ? (asciiFileUpdateProductAction = findClassByName("com.installshield.product.actions.AsciiFileUpdateProductAction")) : asciiFileUpdateProductAction).getName());
			support.putClass ((asciiFileUpdateProductActionBeanInfo == null ? (asciiFileUpdateProductActionBeanInfo = findClassByName("com.installshield.product.actions.AsciiFileUpdateProductActionBeanInfo")) : asciiFileUpdateProductActionBeanInfo).getName());
			// The desktop service group holds the service type, its builder and implementor types,
			// and two implementations.
			support.putClass ((desktopService == null ? (desktopService = findClassByName("com.installshield.product.service.desktop.DesktopService")) : desktopService).getName());
			support.putClass ((desktopServiceBuilder == null ? (desktopServiceBuilder = findClassByName("com.installshield.product.service.desktop.DesktopServiceBuilder")) : desktopServiceBuilder).getName());
			support.putClass ((desktopServiceImplementor == null ? (desktopServiceImplementor = findClassByName("com.installshield.product.service.desktop.DesktopServiceImplementor")) : desktopServiceImplementor).getName());
			support.putClass ((genericDesktopService == null ? (genericDesktopService = findClassByName("com.installshield.product.service.desktop.GenericDesktopService")) : genericDesktopService).getName());
			support.putClass ((pureJavaDesktopServiceImpl == null ? (pureJavaDesktopServiceImpl = findClassByName("com.installshield.product.service.desktop.PureJavaDesktopServiceImpl")) : pureJavaDesktopServiceImpl).getName());
			// The largest group, twenty-six names from the win32 registry package: value
			// operations, converters, utilities, the get-value action, and key, value and
			// comparison conditions in product and wizard forms.
			support.putClass ((createKeyOperation == null ? (createKeyOperation = findClassByName("com.installshield.wizard.platform.win32.registry.CreateKeyOperation")) : createKeyOperation).getName());
			// The ternary assigns the cache field before putClass is called, so if putClass throws
			// IOException here the field is already set while this name and the rest below are not
			// registered.
			support.putClass ((defaultWin32RegistryValueConverter == null ? (defaultWin32RegistryValueConverter = findClassByName("com.installshield.wizard.platform.win32.registry.DefaultWin32RegistryValueConverter")) : defaultWin32RegistryValueConverter).getName());
			support.putClass ((dwordValueOperation == null ? (dwordValueOperation = findClassByName("com.installshield.wizard.platform.win32.registry.DwordValueOperation")) : dwordValueOperation).getName());
			support.putClass ((hexValueOperation == null ? (hexValueOperation = findClassByName("com.installshield.wizard.platform.win32.registry.HexValueOperation")) : hexValueOperation).getName());
			support.putClass ((multiStringValueOperation == null ? (multiStringValueOperation = findClassByName("com.installshield.wizard.platform.win32.registry.MultiStringValueOperation")) : multiStringValueOperation).getName());
			support.putClass ((registryUtils == null ? (registryUtils = findClassByName("com.installshield.wizard.platform.win32.registry.RegistryUtils")) : registryUtils).getName());
			support.putClass ((stringValueOperation == null ? (stringValueOperation = findClassByName("com.installshield.wizard.platform.win32.registry.StringValueOperation")) : stringValueOperation).getName());
			support.putClass ((win32GetRegistryValueAction == null ? (win32GetRegistryValueAction = findClassByName("com.installshield.wizard.platform.win32.registry.Win32GetRegistryValueAction")) : win32GetRegistryValueAction).getName());
			support.putClass ((win32GetRegistryValueActionBeanInfo == null ? (win32GetRegistryValueActionBeanInfo = findClassByName("com.installshield.wizard.platform.win32.registry.Win32GetRegistryValueActionBeanInfo")) : win32GetRegistryValueActionBeanInfo).getName());
			support.putClass ((win32RegistryDwordComparisonProductBeanCondition == null ? (win32RegistryDwordComparisonProductBeanCondition = findClassByName("com.installshield.wizard.platform.win32.registry.Win32RegistryDwordComparisonProductBeanCondition")) : win32RegistryDwordComparisonProductBeanCondition).getName());
			support.putClass ((win32RegistryDwordComparisonProductBeanConditionBeanInfo == null ? (win32RegistryDwordComparisonProductBeanConditionBeanInfo = findClassByName("com.installshield.wizard.platform.win32.registry.Win32RegistryDwordComparisonProductBeanConditionBeanInfo")) : win32RegistryDwordComparisonProductBeanConditionBeanInfo).getName());
			support.putClass ((win32RegistryDwordComparisonWizardBeanCondition == null ? (win32RegistryDwordComparisonWizardBeanCondition = findClassByName("com.installshield.wizard.platform.win32.registry.Win32RegistryDwordComparisonWizardBeanCondition")) : win32RegistryDwordComparisonWizardBeanCondition).getName());
			support.putClass ((win32RegistryDwordComparisonWizardBeanConditionBeanInfo == null ? (win32RegistryDwordComparisonWizardBeanConditionBeanInfo = findClassByName("com.installshield.wizard.platform.win32.registry.Win32RegistryDwordComparisonWizardBeanConditionBeanInfo")) : win32RegistryDwordComparisonWizardBeanConditionBeanInfo).getName());
			support.putClass ((win32RegistryInfoUtils == null ? (win32RegistryInfoUtils = findClassByName("com.installshield.wizard.platform.win32.registry.Win32RegistryInfoUtils")) : win32RegistryInfoUtils).getName());
			support.putClass ((win32RegistryKeyExistsProductBeanCondition == null ? (win32RegistryKeyExistsProductBeanCondition = findClassByName("com.installshield.wizard.platform.win32.registry.Win32RegistryKeyExistsProductBeanCondition")) : win32RegistryKeyExistsProductBeanCondition).getName());
			support.putClass ((win32RegistryKeyExistsProductBeanConditionBeanInfo == null ? (win32RegistryKeyExistsProductBeanConditionBeanInfo = findClassByName("com.installshield.wizard.platform.win32.registry.Win32RegistryKeyExistsProductBeanConditionBeanInfo")) : win32RegistryKeyExistsProductBeanConditionBeanInfo).getName());
			support.putClass ((win32RegistryKeyExistsWizardBeanCondition == null ? (win32RegistryKeyExistsWizardBeanCondition = findClassByName("com.installshield.wizard.platform.win32.registry.Win32RegistryKeyExistsWizardBeanCondition")) : win32RegistryKeyExistsWizardBeanCondition).getName());
			support.putClass ((win32RegistryKeyExistsWizardBeanConditionBeanInfo == null ? (win32RegistryKeyExistsWizardBeanConditionBeanInfo = findClassByName("com.installshield.wizard.platform.win32.registry.Win32RegistryKeyExistsWizardBeanConditionBeanInfo")) : win32RegistryKeyExistsWizardBeanConditionBeanInfo).getName());
			support.putClass ((win32RegistryOperation == null ? (win32RegistryOperation = findClassByName("com.installshield.wizard.platform.win32.registry.Win32RegistryOperation")) : win32RegistryOperation).getName());
			support.putClass ((win32RegistryStringComparisonProductBeanCondition == null ? (win32RegistryStringComparisonProductBeanCondition = findClassByName("com.installshield.wizard.platform.win32.registry.Win32RegistryStringComparisonProductBeanCondition")) : win32RegistryStringComparisonProductBeanCondition).getName());
			support.putClass ((win32RegistryStringComparisonWizardBeanCondition == null ? (win32RegistryStringComparisonWizardBeanCondition = findClassByName("com.installshield.wizard.platform.win32.registry.Win32RegistryStringComparisonWizardBeanCondition")) : win32RegistryStringComparisonWizardBeanCondition).getName());
			support.putClass ((win32RegistryValueConverter == null ? (win32RegistryValueConverter = findClassByName("com.installshield.wizard.platform.win32.registry.Win32RegistryValueConverter")) : win32RegistryValueConverter).getName());
			support.putClass ((win32RegistryValueExistsProductBeanCondition == null ? (win32RegistryValueExistsProductBeanCondition = findClassByName("com.installshield.wizard.platform.win32.registry.Win32RegistryValueExistsProductBeanCondition")) : win32RegistryValueExistsProductBeanCondition).getName());
			support.putClass ((win32RegistryValueExistsProductBeanConditionBeanInfo == null ? (win32RegistryValueExistsProductBeanConditionBeanInfo = findClassByName("com.installshield.wizard.platform.win32.registry.Win32RegistryValueExistsProductBeanConditionBeanInfo")) : win32RegistryValueExistsProductBeanConditionBeanInfo).getName());
			support.putClass ((win32RegistryValueExistsWizardBeanCondition == null ? (win32RegistryValueExistsWizardBeanCondition = findClassByName("com.installshield.wizard.platform.win32.registry.Win32RegistryValueExistsWizardBeanCondition")) : win32RegistryValueExistsWizardBeanCondition).getName());
			support.putClass ((win32RegistryValueExistsWizardBeanConditionBeanInfo == null ? (win32RegistryValueExistsWizardBeanConditionBeanInfo = findClassByName("com.installshield.wizard.platform.win32.registry.Win32RegistryValueExistsWizardBeanConditionBeanInfo")) : win32RegistryValueExistsWizardBeanConditionBeanInfo).getName());
			// Two classes from the win32 platform package itself, outside its registry subpackage.
			support.putClass ((win32DesktopServiceImpl == null ? (win32DesktopServiceImpl = findClassByName("com.installshield.wizard.platform.win32.Win32DesktopServiceImpl")) : win32DesktopServiceImpl).getName());
			support.putClass ((win32RegistryUpdate == null ? (win32RegistryUpdate = findClassByName("com.installshield.wizard.platform.win32.Win32RegistryUpdate")) : win32RegistryUpdate).getName());
			// From here on the names are in this project's own packages, first the link and file
			// permission classes.
			support.putClass ((createLinkAction == null ? (createLinkAction = findClassByName("com.melsaro.install.CreateLinkAction")) : createLinkAction).getName());
			support.putClass ((filePermissions == null ? (filePermissions = findClassByName("com.melsaro.install.FilePermissions")) : filePermissions).getName());
			support.putClass ((link == null ? (link = findClassByName("com.melsaro.install.Link")) : link).getName());
			support.putClass ((setFilePermissions == null ? (setFilePermissions = findClassByName("com.melsaro.install.SetFilePermissions")) : setFilePermissions).getName());
			// Product actions under this project's product.action package that run commands and
			// register executables, type libraries and DLLs.
			support.putClass ((executeCommandAfterBootProductAction == null ? (executeCommandAfterBootProductAction = findClassByName("com.melsaro.install.product.action.ExecuteCommandAfterBootProductAction")) : executeCommandAfterBootProductAction).getName());
			support.putClass ((executeCommandLineProductAction == null ? (executeCommandLineProductAction = findClassByName("com.melsaro.install.product.action.ExecuteCommandLineProductAction")) : executeCommandLineProductAction).getName());
			support.putClass ((registerExeFileProductAction == null ? (registerExeFileProductAction = findClassByName("com.melsaro.install.product.action.RegisterExeFileProductAction")) : registerExeFileProductAction).getName());
			support.putClass ((registerTlbProductAction == null ? (registerTlbProductAction = findClassByName("com.melsaro.install.product.action.RegisterTlbProductAction")) : registerTlbProductAction).getName());
			// Last name in the list; a name placed after this line would be registered after all
			// the others.
			support.putClass ((selfRegisterDllProductAction == null ? (selfRegisterDllProductAction = findClassByName("com.melsaro.install.product.action.SelfRegisterDllProductAction")) : selfRegisterDllProductAction).getName());
		} catch (java.io.IOException e) {
			// Logs the IOException and returns normally, so the caller sees a finished build even
			// though the names after the failing putClass were skipped.
			support.logEvent(this, "err", e);
		}
	}
	
	/**
	 * One static cache per name in build(), in the same order as the calls; each stays null until
	 * its line in build() first loads the class, and is never reset afterwards.
	 */
	static java.lang.Class update = null;
	static java.lang.Class abstractUpdate = null;
	static java.lang.Class addLine = null;
	static java.lang.Class addLineBeanInfo = null;
	static java.lang.Class asciiFileUpdateSupport = null;
	static java.lang.Class deleteLine = null;
	static java.lang.Class deleteLineBeanInfo = null;
	static java.lang.Class deleteLinesBetween = null;
	static java.lang.Class deleteLinesBetweenBeanInfo = null;
	static java.lang.Class modifyFile = null;
	static java.lang.Class replaceLine = null;
	static java.lang.Class replaceLineBeanInfo = null;
	static java.lang.Class searchLine = null;
	static java.lang.Class searchLineBeanInfo = null;
	static java.lang.Class searchResult = null;
	static java.lang.Class setVariable = null;
	static java.lang.Class setVariableBeanInfo = null;
	/**
	 * Caches for the product.actions names, filled by the calls that follow the ascii group.
	 */
	static java.lang.Class desktopIcon = null;
	static java.lang.Class desktopIconBeanInfo = null;
	static java.lang.Class desktopIconExtra = null;
	static java.lang.Class asciiFileUpdateProductAction = null;
	static java.lang.Class asciiFileUpdateProductActionBeanInfo = null;
	/**
	 * Caches for the desktop service group.
	 */
	static java.lang.Class desktopService = null;
	static java.lang.Class desktopServiceBuilder = null;
	static java.lang.Class desktopServiceImplementor = null;
	static java.lang.Class genericDesktopService = null;
	static java.lang.Class pureJavaDesktopServiceImpl = null;
	/**
	 * Caches for the win32 registry group; each field matches one call in build() by name.
	 */
	static java.lang.Class createKeyOperation = null;
	static java.lang.Class defaultWin32RegistryValueConverter = null;
	static java.lang.Class dwordValueOperation = null;
	static java.lang.Class hexValueOperation = null;
	static java.lang.Class multiStringValueOperation = null;
	static java.lang.Class registryUtils = null;
	static java.lang.Class stringValueOperation = null;
	static java.lang.Class win32GetRegistryValueAction = null;
	static java.lang.Class win32GetRegistryValueActionBeanInfo = null;
	static java.lang.Class win32RegistryDwordComparisonProductBeanCondition = null;
	static java.lang.Class win32RegistryDwordComparisonProductBeanConditionBeanInfo = null;
	static java.lang.Class win32RegistryDwordComparisonWizardBeanCondition = null;
	static java.lang.Class win32RegistryDwordComparisonWizardBeanConditionBeanInfo = null;
	static java.lang.Class win32RegistryInfoUtils = null;
	static java.lang.Class win32RegistryKeyExistsProductBeanCondition = null;
	static java.lang.Class win32RegistryKeyExistsProductBeanConditionBeanInfo = null;
	static java.lang.Class win32RegistryKeyExistsWizardBeanCondition = null;
	static java.lang.Class win32RegistryKeyExistsWizardBeanConditionBeanInfo = null;
	static java.lang.Class win32RegistryOperation = null;
	static java.lang.Class win32RegistryStringComparisonProductBeanCondition = null;
	static java.lang.Class win32RegistryStringComparisonWizardBeanCondition = null;
	static java.lang.Class win32RegistryValueConverter = null;
	static java.lang.Class win32RegistryValueExistsProductBeanCondition = null;
	static java.lang.Class win32RegistryValueExistsProductBeanConditionBeanInfo = null;
	static java.lang.Class win32RegistryValueExistsWizardBeanCondition = null;
	static java.lang.Class win32RegistryValueExistsWizardBeanConditionBeanInfo = null;
	/**
	 * Caches for the two classes from the win32 package outside its registry subpackage.
	 */
	static java.lang.Class win32DesktopServiceImpl = null;
	static java.lang.Class win32RegistryUpdate = null;
	/**
	 * Caches for this project's link and file permission classes.
	 */
	static java.lang.Class createLinkAction = null;
	static java.lang.Class filePermissions = null;
	static java.lang.Class link = null;
	static java.lang.Class setFilePermissions = null;
	/**
	 * Caches for this project's product actions; selfRegisterDllProductAction is the last one
	 * filled.
	 */
	static java.lang.Class executeCommandAfterBootProductAction = null;
	static java.lang.Class executeCommandLineProductAction = null;
	static java.lang.Class registerExeFileProductAction = null;
	static java.lang.Class registerTlbProductAction = null;
	/**
	 * Stays null until build() reaches its final call without an earlier failure.
	 */
	static java.lang.Class selfRegisterDllProductAction = null;

	// Helper class method
	static java.lang.Class findClassByName(String name) {
		// Loads a class by its fully qualified name for the cache checks in build().
		try {
			// The one-argument Class.forName uses the class loader of this class and also
			// initializes the loaded class, so its static initializers run here on the first
			// build.
			return java.lang.Class.forName( name );
		} catch( java.lang.ClassNotFoundException e ) {
			// Rethrows the missing class as NoClassDefFoundError carrying the original message,
			// usually the class name; being unchecked, it ends build() without reaching the
			// IOException handler and leaves the failing name's cache field null.
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
}
