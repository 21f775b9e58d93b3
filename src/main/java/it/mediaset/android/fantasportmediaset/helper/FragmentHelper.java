package it.mediaset.android.fantasportmediaset.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ScrollView;

import it.mediaset.android.fantasportmediaset.R;

import org.calderel.mobile.android.utils.fragment.BaseFragment;

/**
 * Fragment transactions on a single container. The fragments passed in must be BaseFragment
 * subclasses, because their TAG serves as both fragment tag and back-stack name.
 */
public class FragmentHelper {
	
	private static final String TAG = FragmentHelper.class.getName();
	
	/**
	 * This overload always executes pending transactions after each commit.
	 */
	public static void replace(FragmentManager mFragmentManager, Fragment oldFragment, Fragment newFragment, int id_content_frame, boolean addToBackstack, boolean addAnimation) {	
		replace(mFragmentManager, oldFragment, newFragment, id_content_frame, addToBackstack, true, addAnimation);		
	};
	

	/**
	 * Faccio il replace di due fragment
	 * 
	 * @param mFragmentManager gestore dei fragment
	 * @param oldFragment vecchio fragment
	 * @param newFragment nuovo fragment
	 * @param id_content_frame id del frame layout dove fare il replace
	 * @param addToBackstack indica se devo aggiungere aggiungere o meno anche il fragment chiamante alla backstack
	 */
	public static void replace(FragmentManager mFragmentManager, Fragment oldFragment, Fragment newFragment, int id_content_frame, boolean addToBackstack, boolean executePendingTransaction, boolean addAnimation) {	
		//Recupero il tag del nuovo fragment da aggiungere
		final String FRAGMENT_TAG = ((BaseFragment)newFragment).TAG;
		
		// Without the back stack the removal is committed on its own, before the add: with
		// executePendingTransaction, the container is empty by the time the new fragment is added.
		// With the back stack it stays in the add's transaction, so popping puts it back.
		FragmentTransaction transaction = mFragmentManager.beginTransaction();		
		transaction.remove(mFragmentManager.findFragmentById(id_content_frame));
		if (!addToBackstack)
			transaction.commit();
		
		// A NullPointerException from executing pending transactions is ignored here and after the
		// add, but not in add().
		if(executePendingTransaction)
		try { mFragmentManager.executePendingTransactions();	} catch (NullPointerException n){ }
		
		if (!addToBackstack)
			transaction = mFragmentManager.beginTransaction();
		
		if(addAnimation)
			transaction.setCustomAnimations(
				R.anim.anim_fragment_in, R.anim.anim_fragment_out, R.anim.anim_fragment_close_in, R.anim.anim_fragment_close_out);
		
		transaction.add(id_content_frame, newFragment, FRAGMENT_TAG);
			
		// The back-stack entry holds the removal and the add, named after the old fragment.
		if (addToBackstack)
			transaction.addToBackStack(((BaseFragment)oldFragment).TAG);
		else
			transaction.disallowAddToBackStack();

		transaction.commit();
		
		if(executePendingTransaction)
		try { mFragmentManager.executePendingTransactions();	} catch (NullPointerException n) {}				
	}

	
	/**
	 * Unlike replace, the back-stack entry is named after the new fragment.
	 */
	public static void add(FragmentManager mFragmentManager, Fragment newFragment, int id_content_frame, boolean addToBackStack, boolean executePendingTransaction, boolean addAnimation) { 
		//Recupero il tag del nuovo fragment da aggiungere
		final String FRAGMENT_TAG =  ((BaseFragment)newFragment).TAG; 
		
		FragmentTransaction transaction = mFragmentManager.beginTransaction();	
		
		if(addAnimation)
			transaction.setCustomAnimations(
				R.anim.anim_fragment_in, R.anim.anim_fragment_out, R.anim.anim_fragment_close_in, R.anim.anim_fragment_close_out);
		
		transaction.add(id_content_frame, newFragment, FRAGMENT_TAG);
		
		if(addToBackStack)
			transaction.addToBackStack(((BaseFragment)newFragment).TAG);
		
		transaction.commit();
		
		if(executePendingTransaction)
			mFragmentManager.executePendingTransactions();	
	}
	
	/**
	 * Executes pending transactions and animates.
	 */
	public static void add(FragmentManager mFragmentManager, Fragment newFragment, int id_content_frame, boolean addToBackStack) {
		add(mFragmentManager, newFragment, id_content_frame, addToBackStack, true, true);
	}
		
	/**
	 * Same defaults, without adding to the back stack.
	 */
	public static void add(FragmentManager mFragmentManager, Fragment newFragment, int id_content_frame) {
		add(mFragmentManager, newFragment, id_content_frame, false, true, true);
	}
	
	
	/**
	 * Scrollo uno scrollview all'inizio dell'elemento
	 * 
	 * @param v view
	 * 
	 */
	public static void adjustViewHeight(View v) {
		// v must be a ScrollView or the cast throws. The scroll is posted so it runs after work
		// already queued on the view, such as layout.
		if (v != null) { 
			final ScrollView scrollview = ((ScrollView) v); 
	        
			scrollview.post(new Runnable() { 
	                @Override 
	                public void run() { 
	                    scrollview.scrollTo(0, 0); 
	                } 
	        });
		}
	}
	

	/**
	 * Invalida il menu delle opzioni dell'activity che contiene il fragment.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void invalidateFragmentMenu(Context mContext)
	{
		((Activity) mContext).invalidateOptionsMenu();
	}
}
