/*
 * Response carrying a single boxed Integer as its data, so getData can return null.
 */
package it.mediaset.android.fantasportmediaset.http.response;

import it.mediaset.android.fantasportmediaset.http.response.base.BaseResponse;

public class CheckMercatoResponse extends BaseResponse<Integer> {
    
	private Integer data;

	@Override
	public Integer getData() {
		return data;
	}
}
