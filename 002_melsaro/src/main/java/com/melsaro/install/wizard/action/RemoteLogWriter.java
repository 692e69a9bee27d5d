/*
 * Writes one section/key/value entry through Profiler.setProfileString to the server named by the
 * ISMP_remote system property. It does nothing when that property is unset or empty. Errors from
 * the write are logged, not rethrown. At build time it adds a CmdLineRemote startup bean to the
 * wizard and packs Profiler, InstallUtils and CmdLineRemote into the installer. Each looked-up
 * class is cached in a static field.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.melsaro.install.Profiler;
import com.melsaro.install.util.InstallUtils;

import java.io.IOException;

public class RemoteLogWriter extends WizardAction  {

	private String section;
	private String key;
	private String value;

	public void execute(WizardBeanEvent ev) {
		final String server = System.getProperty ("ISMP_remote");
		if (server != null && server.length() > 0) {
			try {
				Profiler.setProfileString (server, section, key,  value);
			}
			catch (Exception x) {
				InstallUtils.logEvent(this, "ERR",
									  "execute",
									  x.getMessage(), x);
			}
		}
			
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	static Class profilerClass;
	static Class installUtilsClass;
	static Class cmdLineRemoteClass;
	public void build(WizardBuilderSupport builder) {
 		Wizard wiz = builder.getWizard();
		// The startup bean is added before any class is packed, so it stays registered even if a
		// later putClass throws IOException.
		CmdLineRemote beanShell = new CmdLineRemote();
		wiz.addStartupBean(beanShell);
		try {
			builder.putClass((profilerClass == null ?
							  profilerClass = classForName("com.melsaro.install.Profiler") : profilerClass).getName());
			builder.putClass((installUtilsClass == null ?
							  installUtilsClass = classForName("com.melsaro.install.util.InstallUtils") : installUtilsClass).getName());
			builder.putClass((cmdLineRemoteClass == null ?
							  cmdLineRemoteClass = classForName("com.melsaro.install.wizard.action.CmdLineRemote") : cmdLineRemoteClass).getName());
		}
		catch (IOException x) {
			// The first failing putClass skips the classes after it, since all three calls share
			// this single handler.
			builder.logEvent(this, "ERROR", x);
		}
	}
	/**
	 * A missing class becomes NoClassDefFoundError, which escapes the IOException handler in
	 * build().
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

}
