/*
 * Application-wide singleton bean, injected by AndroidAnnotations, that holds two Long ids, idca
 * and idcc; both stay null until their setters run.
 */
package it.mediaset.android.fantasportmediaset.app.transaction;

import java.io.Serializable;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class TransactionBean implements Serializable{

	private Long idca;

	 public Long getIdca() {
		return idca;
	}

	public void setIdca(Long idca) {
		this.idca = idca;
	}

	public Long getIdcc() {
		return idcc;
	}

	public void setIdcc(Long idcc) {
		this.idcc = idcc;
	}

	private Long idcc;

	


}
