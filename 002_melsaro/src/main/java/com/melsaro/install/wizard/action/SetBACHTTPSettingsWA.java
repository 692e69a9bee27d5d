/*
 * Collects HTTP connection settings from wizard bean properties into an HttpConnectionParams and
 * stores them for this host through RUMInstallationAPI.setBACHttpSeting, using the database
 * settings from RUMDBUtils. It first sets the rum.home system property to the resolved install
 * location. Authentication and proxy use are turned on only when the auth user name or the proxy
 * URL is non-empty. The returned status is only logged, not kept. Any exception is logged.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.RUMDBUtils;
import com.melsaro.rum.engine.common.http.HttpConnectionParams;
import com.melsaro.rum.repository.managdb.RUMInstallationAPI;

import java.net.InetAddress;

/**
 * This beanshell execute command stores the bac http connection settings of this host through RUMInstallationAPI
 */
public class SetBACHTTPSettingsWA extends WizardAction {


	public void execute(WizardBeanEvent event) {
		super.execute(event);
		// set the rum.home
		System.setProperty("rum.home",resolveString("$P(installLocation)"));
		try {
			HttpConnectionParams httpParams = new HttpConnectionParams();

			StringBuffer url = new StringBuffer();
			url.append(resolveString("$W(bacSetting.protocol)")).append("://").
					   append(resolveString("$W(bacSetting.host)")).append(":").append(resolveString("$W(bacSetting.port)")).append("/").append(resolveString("$W(bacHttpSettingsWA.bacFile)"));
			httpParams.setUrl(url.toString());

			String authUserName = resolveString("$W(bacConnectionSettingsAuth.authUser)");
			String authPassword = resolveString("$W(bacConnectionSettingsAuth.authPass)");
			String authDomain = resolveString("$W(bacConnectionSettingsAuth.authDomain)");

			httpParams.setAuthUserName(authUserName);
			httpParams.setAuthPassword(authPassword);
			httpParams.setAuthDomain(authDomain);

			String proxyUrl = resolveString("$W(bacConnectionSettingsProxy.proxyURL)");
			String proxyAuthUserName = resolveString("$W(bacConnectionSettingsProxy.proxyUser)");
			String proxyAuthPassword = resolveString("$W(bacConnectionSettingsProxy.proxyPass)");
			String proxyAuthDomain = resolveString("$W(bacConnectionSettingsProxy.proxyDomain)");
			httpParams.setProxyUrl(proxyUrl);
			httpParams.setProxyUserName(proxyAuthUserName);
			httpParams.setProxyPassword(proxyAuthPassword);
			httpParams.setProxyAuthDomain(proxyAuthDomain);

			// If either value resolved to null, length() throws here and the catch block logs the
			// exception instead of storing the settings.
			httpParams.setUseAuth(authUserName.length() > 0);
			httpParams.setUseProxy(proxyUrl.length() > 0);


			// passwords are masked in the log
			InstallUtils.logEvent(this, "FLW","execute", "sending following BAC http settings: " +
								  " URL=" + url.toString()+ " authUser=" +authUserName+ " authPass="+ (authPassword != null && authPassword.length() > 0 ? "****" : "")+ " authDomain="+ authDomain+
								  " proxyURL=" + proxyUrl+ " proxyAuthUser=" +proxyAuthUserName+ " proxyAuthPass="+ (proxyAuthPassword != null && proxyAuthPassword.length() > 0 ? "****" : "")+ " proxyAuthDomain="+ proxyAuthDomain,
								  null);

			// The host name, not the address, identifies this machine in the call.
			boolean status = RUMInstallationAPI.setBACHttpSeting(RUMDBUtils.getDBConnectionProperties(this),1,
					InetAddress.getLocalHost().getHostName() , httpParams);

			InstallUtils.logEvent(this, "FLW","execute", "setBACHttpSeting returned "+ status, null);
		}
		catch (Exception e) {
			InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(), e);
		}
	}
}
