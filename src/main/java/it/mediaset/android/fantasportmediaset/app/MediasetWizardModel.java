/*
 * Wizard model whose root list has three required pages in a fixed order: personal info, avatar
 * choice, then terms and conditions. Each page title comes from the constructor arguments.
 */
package it.mediaset.android.fantasportmediaset.app;

import android.content.Context;

import it.mediaset.android.fantasportmediaset.app.wizard.model.AbstractWizardModel;
import it.mediaset.android.fantasportmediaset.app.wizard.model.PageList;
import it.mediaset.android.fantasportmediaset.app.wizard.model.page.AvatarChoosePage;
import it.mediaset.android.fantasportmediaset.app.wizard.model.page.PersonalInfoPage;
import it.mediaset.android.fantasportmediaset.app.wizard.model.page.TermConditionPage;

public class MediasetWizardModel extends AbstractWizardModel
{
    String mPersonalInfoTitle;
    String mPersonalWizardPage;
    String mTermConditionPage;

    public MediasetWizardModel(Context _context, String... _params)
    {
        super(_context);
        // The first three varargs are used positionally as the three page titles; passing fewer
        // than three throws ArrayIndexOutOfBoundsException.
        mPersonalInfoTitle = _params[0];
        mPersonalWizardPage = _params[1];
        mTermConditionPage = _params[2];

        // Called only after all three titles are stored, so the fields are already set if the page
        // list is built during this call.
        defineRootList();
    }

    @Override
    protected PageList onNewRootPageList(Context ctx)
    {
        return new PageList(
                new PersonalInfoPage(this, mPersonalInfoTitle, ctx).setRequired(true),
                new AvatarChoosePage(this, mPersonalWizardPage, ctx).setRequired(true),
                new TermConditionPage(this, mTermConditionPage, ctx).setRequired(true)
        );
    }
}
