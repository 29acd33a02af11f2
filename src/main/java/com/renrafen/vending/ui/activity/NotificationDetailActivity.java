/*
 * Shows one notification's detail screen and applies the user's answer to an interactive
 * notification. The launching intent's id and type extras decide which detail fragment is hosted.
 * While the activity is resumed, it receives event-bus and HTTP results. A user answer arrives as
 * an InteractiveNotificationEvent, passes a per-brand terms check, and is stored in a map keyed by
 * the interactive request id. When a success response carries that id, the stored notification's
 * type decides the local work: persist status, switch wallet, update gift counters, run a recovery
 * transaction, refresh the fragment or show surveys.
 */
package com.renrafen.vending.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.InteractiveNotificationEvent;
import com.renrafen.vending.manager.eventbus.event.SendStatusIdHttpError;
import com.renrafen.vending.manager.eventbus.event.ShowSurveyEvent;
import com.renrafen.vending.manager.multiwallet.MultiWalletManager;
import com.renrafen.vending.manager.network.http.HttpManager;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestFailed;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestSuccess;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.manager.transactions.RecoveryTransactionManager;
import com.renrafen.vending.model.InteractiveNotification;
import com.renrafen.vending.model.dto.BasicResponse;
import com.renrafen.vending.model.dto.UpdateNotificationsResponse;
import com.renrafen.vending.model.dto.WalletCurrentClub;
import com.renrafen.vending.persistence.dao.NotificationsDAO;
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.PrivacyAndTermsRealmEntity;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.ui.fragment.NotificationDetailFragment;
import com.renrafen.vending.ui.fragment.NotificationDetailSelectClubFragment;
import com.renrafen.vending.ui.fragment.NotificationsFragment;
import com.renrafen.vending.ui.onboarding.OnboardingActivity;
import com.renrafen.vending.ui.widget.dialogs.ErrorDialog;
import com.renrafen.vending.ui.widget.dialogs.PromoRefusedDialog;
import com.renrafen.vending.ui.widget.dialogs.SocialGiftRefusedDialog;
import com.renrafen.vending.ui.widget.dialogs.SurveyAlertManager;
import com.renrafen.vending.util.logger.logdatamodel.SwitchWalletType;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts a single detail fragment and acts as listener for the error dialog and the promo-refused
 * dialog shown from its fragments.
 */
public class NotificationDetailActivity extends SingleFragmentActivity
    implements ErrorDialog.ErrorDialogListener, PromoRefusedDialog.PromoRefusedDialogListener {

  /**
   * Id read from the launching intent; it defaults to 0 when the extra is absent and is reused
   * when the read-status response arrives.
   */
  private Integer mNotificationId;
  /**
   * Type string from the intent; "SELECT_CLUB" picks the club-selection fragment, and any other
   * value picks the generic detail fragment.
   */
  private String mNotificationType;
  /**
   * Request id that identifies the read-status response in onHttpResponseReceived, compared
   * against each incoming requestId.
   */
  private int mSendReadStatusId;
  //interactive notifications sent to the server, by request id
  private Map<Integer, InteractiveNotification> interactiveNotifMap = new HashMap<>();
  /**
   * Request id that identifies the interactive-status response; it is also the key used when
   * storing a pending notification in interactiveNotifMap.
   */
  private int mSendInteractiveStatusId;
  /**
   * One recovery manager per activity, shared by every recovery popup method below.
   */
  private final RecoveryTransactionManager recoveryTransactionManager = new RecoveryTransactionManager();
  /**
   * Result code set when a CALLFRIEND_STARS answer succeeds, just before the activity finishes.
   */
  public static final int CLOSE_DETAIL = 1;
  /**
   * Result code set when a recovery callback asks to go home, just before the activity finishes.
   */
  public static final int MOVE_TO_HOME = 2;

  /**
   * Called by the single-fragment base class to build the hosted fragment, and it also caches the
   * id and type extras for later responses. For example, a type of "SELECT_CLUB" with id 42 yields
   * NotificationDetailSelectClubFragment for 42, while "GIFT" yields NotificationDetailFragment.
   */
  @Override
  protected Fragment createFragment(int arrayIndex) {
    Intent intent = getIntent();

    mNotificationId = intent.getIntExtra(NotificationsFragment.NOTIFICATION_ID, 0);
    mNotificationType = intent.getStringExtra(NotificationsFragment.NOTIFICATION_TYPE);

    // equals is called on the extra itself, so the intent is expected to always carry a type.
    if (mNotificationType.equals("SELECT_CLUB")) {
      return NotificationDetailSelectClubFragment.newInstance(mNotificationId);
    }

    return NotificationDetailFragment.newInstance(mNotificationId);
  }

  /**
   * Registration happens only between onResume and onPause, so bus events and HTTP results posted
   * while the screen is paused are not delivered here.
   */
  @Override
  protected void onResume() {
    super.onResume();
    // Registering with both the Otto bus and the HTTP manager lets the @Subscribe methods below
    // receive survey, answer and response events.
    BusManager.getInstance().register(this);
    HttpManager.getInstance().registerHttpManager(this);
  }

  /**
   * Re-asks the survey manager whether another survey is due whenever a ShowSurveyEvent is posted
   * on the bus.
   */
  @Subscribe
  public void onShowSurveyEvent(ShowSurveyEvent showSurveyEvent) {
    SurveyAlertManager.INSTANCE.shouldShowNextSurvey(this);
  }

  /**
   * Mirrors onResume so the activity stops receiving events once it leaves the foreground.
   */
  @Override
  protected void onPause() {
    super.onPause();
    BusManager.getInstance().unregister(this);
    HttpManager.getInstance().unregisterHttpManager(this);
  }

  /**
   * Both fragment kinds are stored under the same tag, whichever one createFragment returned.
   */
  @Override
  protected String getFragmentTag(int arrayIndex) {
    return NotificationDetailFragment.TAG;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Enables the up arrow, which onOptionsItemSelected handles by finishing the activity.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setToolbarTitle(getString(R.string.notifications));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Up navigation closes the screen without setting a result code.
      case android.R.id.home:
        finish();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * The base class dispatches through this activity itself.
   */
  @Override
  protected Activity getActivityForDispatch() {
    return this;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_single_fragment;
  }

  @Subscribe
  public void onSendToServerReadStatus(NotificationDetailFragment.SendToServerReadStatus sendToServerReadStatus) {

  }

  /**
   * Routes each successful BasicResponse by its requestId. A read-status response marks the
   * notification read locally. An interactive-status response clears the interactive flag, then
   * looks up the pending notification stored by callUpdateNotificationsState. If one is found, it
   * updates the unread counters and applies type-specific work.
   */
  @Subscribe
  public void onHttpResponseReceived(VolleyRequestSuccess<BasicResponse> basicResponse) {
    //check for read status response
    if (basicResponse.requestId == mSendReadStatusId) {
      // Persists the read flag only after the server has confirmed it.
      NotificationsDAO.updateReadNotificationStatus(mNotificationId);
      //check for send interactive status response
    } else if (basicResponse.requestId == mSendInteractiveStatusId) {
      // disable interactive notification if it's an interactive one
      SharedPreferenceManager.get().save("EXE_INTERACTIVE_NOTIFICATION", false);
      // The cast assumes the interactive request always answers with an
      // UpdateNotificationsResponse.
      UpdateNotificationsResponse mUpdateNotificationsResponse = (UpdateNotificationsResponse) basicResponse.response;
      // A null result means no answer was stored under this request id, and the whole type switch
      // is skipped.
      InteractiveNotification interNotifTemp = interactiveNotifMap.get(basicResponse.requestId);
      if (interNotifTemp != null) {
        // Both counters are passed as strings, built from the numbers the server returned.
        UserDAO.setNewNotificationsNumAsync(
            String.valueOf(mUpdateNotificationsResponse.getNewNotificationsNumber()),
            String.valueOf(mUpdateNotificationsResponse.getNewCreditNotificationsNumber()));

        // Dispatches on the type saved with the answer, not on mNotificationType from the intent;
        // unknown types fall to default and do nothing here.
        switch (interNotifTemp.getmNotificationType()) {
          case "SELECT_CLUB":
            NotificationsDAO.updateInteractiveNotificationStatus(
                this,
                interNotifTemp.getmNotificationId(),
                interNotifTemp.getmNotificationStatus());
            // The club block is optional in the response; without it, only the notification status
            // is saved.
            WalletCurrentClub walletCurrentClub = ((UpdateNotificationsResponse) basicResponse.response).getWalletCurrentClub();
            if (walletCurrentClub != null) {
              UserWalletDAO.refreshClubOnCurrentWalletAfterSelectClub(walletCurrentClub.getClubId(),
                  walletCurrentClub.getClubName(),
                  walletCurrentClub.getClubPoints(),
                  walletCurrentClub.getClubUserPosition(),
                  walletCurrentClub.getClubNextThreshold(),
                  walletCurrentClub.getClubLastUpdate(),
                  walletCurrentClub.isClubParent(),
                  walletCurrentClub.getClubSessionId());
            }
            // Tells the hosted fragment which status to display now that the server accepted the
            // answer.
            BusManager.getInstance().post(new RefreshDetailNotificationUI(interNotifTemp.getmNotificationStatus()));
            break;
          case "ONLINE_RECHARGE":
            // The notification status is not saved here; the recovery callbacks save it once the
            // recovery call reports success.
            showPRecoveryTransactionPopupNotification(interNotifTemp,
                mUpdateNotificationsResponse);
            break;
          case "CALLFRIEND_GIFT":
            if (interNotifTemp.getmNotificationStatus().equals("REFUSED")) {
              // don't set if refused additional balance related to warm cases
            } else {
              // Accepting switches the current wallet to the gift's brand, recorded as
              // GIFT_ACCEPTED, before the warm gift counter is raised by the gift number.
              MultiWalletManager.saveCurrentWalletWithUserId(interNotifTemp.getmWalletBrand(), UserDAO.getLoggedUserId(), false, SwitchWalletType.GIFT_ACCEPTED, this, false);
              UserDAO.handleFreeVendWarmNum(true, interNotifTemp.getmWalletBrand(),  interNotifTemp.getmNotificationGiftNum());
            }
            NotificationsDAO.updateInteractiveNotificationStatus(
                this,
                interNotifTemp.getmNotificationId(),
                interNotifTemp.getmNotificationStatus());
            BusManager.getInstance().post(new RefreshDetailNotificationUI(interNotifTemp.getmNotificationStatus()));
            break;
          case "SOCIAL_GIFT":
            NotificationsDAO.updateInteractiveNotificationStatus(
                this,
                interNotifTemp.getmNotificationId(),
                interNotifTemp.getmNotificationStatus());
            // Only a status other than the three refusal codes counts as acceptance; for example,
            // "ACCEPTED" raises the social gift count and "PROMO_REFUSED" does not.
            if (!interNotifTemp.getmNotificationStatus().equals("REFUSED") && !interNotifTemp.getmNotificationStatus().equals("PROMO_REFUSED") && !interNotifTemp.getmNotificationStatus().equals("SOCIAL_GIFT_REFUSED"))
                UserDAO.handleSocialGiftNum(true, interNotifTemp.getmWalletBrand(), interNotifTemp.getmNotificationGiftNum());
            BusManager.getInstance().post(new RefreshDetailNotificationUI(interNotifTemp.getmNotificationStatus()));
            break;
          case "CALLFRIEND_STARS":
            if (interNotifTemp.getmNotificationStatus().equals("REFUSED")) {
              // don't set the wallet if refused
            } else {
              // Unlike CALLFRIEND_GIFT, accepting stars switches the wallet but changes no gift
              // counter.
              MultiWalletManager.saveCurrentWalletWithUserId(interNotifTemp.getmWalletBrand(), UserDAO.getLoggedUserId(), false, SwitchWalletType.GIFT_ACCEPTED, this, false);
            }
            NotificationsDAO.updateInteractiveNotificationStatus(
                this,
                interNotifTemp.getmNotificationId(),
                interNotifTemp.getmNotificationStatus());
            BusManager.getInstance().post(new RefreshDetailNotificationUI(interNotifTemp.getmNotificationStatus()));
            // This is the only type that closes the detail screen straight from the response,
            // returning CLOSE_DETAIL to the caller.
            setResult(CLOSE_DETAIL);
            finish();
            break;
          case "CALLFRIEND_CREDIT":
            // Credit types go through the recovery manager first; the status is saved in its
            // callbacks.
            showPRecoveryTransactionPopupCallFriendCredit(interNotifTemp,
                mUpdateNotificationsResponse);
            break;
          case "CREDIT":
            showPRecoveryTransactionPopupCredit(interNotifTemp,
                mUpdateNotificationsResponse);
            break;
          case "GIFT_NON_FOOD":
            NotificationsDAO.updateInteractiveNotificationStatus(
                this,
                interNotifTemp.getmNotificationId(),
                interNotifTemp.getmNotificationStatus());
            if (!interNotifTemp.getmNotificationStatus().equals("REFUSED") && !interNotifTemp.getmNotificationStatus().equals("PROMO_REFUSED") && !interNotifTemp.getmNotificationStatus().equals("SOCIAL_GIFT_REFUSED")) {
              // The same three refusal codes are excluded; acceptance switches the wallet and
              // raises the non-food counter.
              MultiWalletManager.saveCurrentWalletWithUserId(interNotifTemp.getmWalletBrand(), UserDAO.getLoggedUserId(), false, SwitchWalletType.GIFT_ACCEPTED, this, false);
              UserDAO.handleFreeVendNonFoodNum(true, interNotifTemp.getmWalletBrand(), interNotifTemp.getmNotificationGiftNum());
            }
            BusManager.getInstance().post(new RefreshDetailNotificationUI(interNotifTemp.getmNotificationStatus()));
            // Gift types pass the response on so any surveys it carries can be queued and shown.
            updateAndShowSurvey(mUpdateNotificationsResponse);
            break;
          case "COFFEE_FRIEND_GIFT":
            showPRecoveryTransactionPopupFriendGift(interNotifTemp,
                mUpdateNotificationsResponse);
            break;
          case "GIFT":
            NotificationsDAO.updateInteractiveNotificationStatus(
                this,
                interNotifTemp.getmNotificationId(),
                interNotifTemp.getmNotificationStatus());
            if (!interNotifTemp.getmNotificationStatus().equals("REFUSED") && !interNotifTemp.getmNotificationStatus().equals("PROMO_REFUSED") && !interNotifTemp.getmNotificationStatus().
                equals("SOCIAL_GIFT_REFUSED")) {
              MultiWalletManager.saveCurrentWalletWithUserId(interNotifTemp.getmWalletBrand(), UserDAO.getLoggedUserId(), false, SwitchWalletType.GIFT_ACCEPTED, this, false);
              // A plain GIFT raises the warm counter, the same counter used by CALLFRIEND_GIFT.
              UserDAO.handleFreeVendWarmNum(true, interNotifTemp.getmWalletBrand(), interNotifTemp.getmNotificationGiftNum());
            }
            BusManager.getInstance().post(new RefreshDetailNotificationUI(interNotifTemp.getmNotificationStatus()));
            updateAndShowSurvey(mUpdateNotificationsResponse);
            break;
          case "GIFT_COLD":
            NotificationsDAO.updateInteractiveNotificationStatus(
                this,
                interNotifTemp.getmNotificationId(),
                interNotifTemp.getmNotificationStatus());
            if (!interNotifTemp.getmNotificationStatus().equals("REFUSED") && !interNotifTemp.getmNotificationStatus().equals("PROMO_REFUSED") && !interNotifTemp.getmNotificationStatus().
                equals("SOCIAL_GIFT_REFUSED")) {
              MultiWalletManager.saveCurrentWalletWithUserId(interNotifTemp.getmWalletBrand(), UserDAO.getLoggedUserId(), false, SwitchWalletType.GIFT_ACCEPTED, this, false);
              // Cold, snack and mixed gifts follow the GIFT pattern but each raises its own
              // counter.
              UserDAO.handleFreeVendColdNum(true, interNotifTemp.getmWalletBrand(), interNotifTemp.getmNotificationGiftNum());
            }
            BusManager.getInstance().post(new RefreshDetailNotificationUI(interNotifTemp.getmNotificationStatus()));
            updateAndShowSurvey(mUpdateNotificationsResponse);
            break;
          case "GIFT_SNACK":
            NotificationsDAO.updateInteractiveNotificationStatus(
                this,
                interNotifTemp.getmNotificationId(),
                interNotifTemp.getmNotificationStatus());
            if (!interNotifTemp.getmNotificationStatus().equals("REFUSED") && !interNotifTemp.getmNotificationStatus().equals("PROMO_REFUSED") && !interNotifTemp.getmNotificationStatus().
                equals("SOCIAL_GIFT_REFUSED")) {
              MultiWalletManager.saveCurrentWalletWithUserId(interNotifTemp.getmWalletBrand(), UserDAO.getLoggedUserId(), false, SwitchWalletType.GIFT_ACCEPTED, this, false);
              UserDAO.handleFreeVendSnackNum(true, interNotifTemp.getmWalletBrand(), interNotifTemp.getmNotificationGiftNum());
            }
            BusManager.getInstance().post(new RefreshDetailNotificationUI(interNotifTemp.getmNotificationStatus()));
            updateAndShowSurvey(mUpdateNotificationsResponse);
            break;
          case "GIFT_MIXED":
            NotificationsDAO.updateInteractiveNotificationStatus(
                this,
                interNotifTemp.getmNotificationId(),
                interNotifTemp.getmNotificationStatus());
            if (!interNotifTemp.getmNotificationStatus().equals("REFUSED") && !interNotifTemp.getmNotificationStatus().equals("PROMO_REFUSED") && !interNotifTemp.getmNotificationStatus().
                equals("SOCIAL_GIFT_REFUSED")) {
              MultiWalletManager.saveCurrentWalletWithUserId(interNotifTemp.getmWalletBrand(), UserDAO.getLoggedUserId(), false, SwitchWalletType.GIFT_ACCEPTED, this, false);
              UserDAO.handleFreeVendMixedNum(true, interNotifTemp.getmWalletBrand(), interNotifTemp.getmNotificationGiftNum());
            }
            BusManager.getInstance().post(new RefreshDetailNotificationUI(interNotifTemp.getmNotificationStatus()));
            updateAndShowSurvey(mUpdateNotificationsResponse);
            break;
          default:
            break;
        }

        // Runs after the switch for every type, so a promo or social refusal always gets its
        // confirmation dialog, including types with no case above.
        if (interNotifTemp.getmNotificationStatus().equals("PROMO_REFUSED")) {
          showPromoRefuseDialog();
        } else if (interNotifTemp.getmNotificationStatus().equals("SOCIAL_GIFT_REFUSED")) {
          showSocialGiftRefuseDialog();

        }
      }
    }
  }

  /**
   * Does nothing when the response has no survey list. Otherwise it replaces the manager's list
   * and asks it to show the next survey.
   */
  private void updateAndShowSurvey(UpdateNotificationsResponse updateNotificationsResponse){

    if ((updateNotificationsResponse.getSurveyList() != null)){
      SurveyAlertManager.INSTANCE.setSurveyList(updateNotificationsResponse.getSurveyList());
      SurveyAlertManager.INSTANCE.shouldShowNextSurvey(this);
    }
  }

  @Subscribe
  public void onHttpResponseError(VolleyRequestFailed basicResponse) {
    // Only failures of the interactive request are handled; a failed read-status request is
    // ignored, so the read flag stays unset locally.
    if (basicResponse.requestId != mSendReadStatusId && basicResponse.requestId == mSendInteractiveStatusId) {
      SharedPreferenceManager.get().save(
          "EXE_INTERACTIVE_NOTIFICATION",
          false);
      // Same lookup as the success path; without a stored answer, no error event is posted.
      InteractiveNotification interNotifTemp = interactiveNotifMap.get(basicResponse.requestId);
      if (interNotifTemp != null) {
        // The fragment receives the failed request together with the notification id and the
        // status that was attempted, so it can restore or report its state.
        BusManager.getInstance().post(new SendStatusIdHttpError(basicResponse,interNotifTemp.getmNotificationId(), interNotifTemp.getmNotificationStatus()));
      }
    }
  }

  /**
   * Entry point for an accept or refuse tapped in the detail fragment. Refusals are sent straight
   * on. Any other answer first checks the terms record for the notification's wallet brand, and
   * when those terms are unaccepted it opens onboarding or the privacy screen instead.
   */
  @Subscribe
  public void onInteractiveNotificationEvent(InteractiveNotificationEvent interactiveNotificationEvent) {

    //check if the user has accepted terms in the app for whom is interacting with the notification
    if (interactiveNotificationEvent.mNotificationStatus.equals("REFUSED") || interactiveNotificationEvent.mNotificationStatus.equals("PROMO_REFUSED")) {
      // they can always refuse
      callUpdateNotificationsState(interactiveNotificationEvent);
    } else {
      // try-with-resources closes the Realm instance even if a DAO call throws.
      try (Realm realm = Realm.getDefaultInstance()) {
        PrivacyAndTermsRealmEntity prTerms = PrivacyAndTermsDAO.getPrivacyAndTermsByBrand(interactiveNotificationEvent.mWalletBrand, realm);
        // Blocks only when a terms record exists, is unaccepted, and is not for brand "01"; a
        // missing record lets the answer through.
        if (prTerms != null && !prTerms.getLegalContentAccepted() && !prTerms.getWalletBrand().equals("01")) {
          //disable interactive notification
          SharedPreferenceManager.get().save(
              "EXE_INTERACTIVE_NOTIFICATION",
              false);
          // Posts a null status so the fragment undoes its pending state for the blocked answer.
          BusManager.getInstance().post(new RefreshDetailNotificationUIOnError(null));
          //check if wallet changed or if isNew and switch to its wallet  to accept term
          WalletRealmEntity walletByBrand = UserWalletDAO.getWalletByBrand(interactiveNotificationEvent.mWalletBrand, realm);
          Intent mIntent;
          // Onboarding is chosen only when the brand differs from the current wallet and is also
          // new; in every other case, for example the current wallet with unaccepted terms, the
          // privacy and terms screen opens instead.
          if (!walletByBrand.getWalletBrand().equals(UserWalletDAO.getCurrentWalletBrand()) && UserWalletDAO.isNewWallet(walletByBrand.getWalletBrand())) {
            //We open onboarding if we have a new wallet
            mIntent = new Intent(this, OnboardingActivity.class);
            // "WALLET_ID" carries the brand code and "WALLET_BRAND" carries the wallet's display
            // name for onboarding, unlike the privacy screen, which gets the brand code under
            // "WALLET_BRAND".
            mIntent.putExtra("WALLET_ID", walletByBrand.getWalletBrand());
            mIntent.putExtra("WALLET_BRAND", walletByBrand.getWalletName());
            mIntent.putExtra("FROM_CALLFRIEND", false);
            mIntent.putExtra("NOT_FROM_ONBOARDING", true);
          } else {
            //otherwise we open Privacy&Terms
            mIntent = new Intent(this, PrivacyAndTermsActivity.class);
            mIntent.putExtra("WALLET_BRAND", interactiveNotificationEvent.mWalletBrand);
          }
          startActivity(mIntent);
        } else {
          callUpdateNotificationsState(interactiveNotificationEvent);
        }
      }
    }
  }

  /**
   * Wraps the event's fields into an InteractiveNotification and stores it under the current
   * interactive request id, which is the key the response handlers use to find it. A second answer
   * stored under the same id replaces the first.
   */
  private void callUpdateNotificationsState(InteractiveNotificationEvent interactiveNotificationEvent) {
    InteractiveNotification interNotif = new InteractiveNotification(
        Integer.valueOf(interactiveNotificationEvent.mNotificationId),
        interactiveNotificationEvent.mNotificationStatus,
        interactiveNotificationEvent.mNotificationType,
        interactiveNotificationEvent.mWalletBrand,
        interactiveNotificationEvent.mNotificationRewardTimestamp,
        interactiveNotificationEvent.mNotificationGiftNum
    );
    interactiveNotifMap.put(mSendInteractiveStatusId, interNotif);
  }

  /**
   * Show the promo refused Dialog
   */
  private void showPromoRefuseDialog() {
    // Looking the dialog up by tag keeps a second response from stacking a duplicate dialog.
    Fragment dialog = getSupportFragmentManager().findFragmentByTag("PROMO_REFUSED_DIALOG");
    if (dialog == null) {
      //if dialog hasn't been shown yet:
      PromoRefusedDialog mPromoRefusedDialog = new PromoRefusedDialog();
      mPromoRefusedDialog.show(getSupportFragmentManager(), "PROMO_REFUSED_DIALOG");
    }
  }

  private void showSocialGiftRefuseDialog() {
    // Same tag guard as the promo dialog, under its own tag.
    Fragment dialog = getSupportFragmentManager().findFragmentByTag("SOCIAL_GIFT_REFUSED_DIALOG");
    if (dialog == null) {
      //if dialog hasn't been shown yet:
      SocialGiftRefusedDialog mSocialRefusedDialog = new SocialGiftRefusedDialog();
      mSocialRefusedDialog.show(getSupportFragmentManager(), "SOCIAL_GIFT_REFUSED_DIALOG");
    }
  }

  /**
   * Runs the recovery call for a coffee friend gift and then updates the notification status.
   */
  private void showPRecoveryTransactionPopupFriendGift(final InteractiveNotification interactiveNotification, final UpdateNotificationsResponse updateNotificationsResponse) {
    // Both success callbacks do the same work: raise the warm counter only for "ACCEPTED_COFFEE",
    // then save the status and refresh the fragment. Any other status is saved without a counter
    // change.
    this.recoveryTransactionManager.makeRecoveryCall(this, new RecoveryTransactionManager.RecoveryTransactionCallback() {
      @Override public void onRecoverySuccess(Activity context) {
        if (interactiveNotification.getmNotificationStatus().equals("ACCEPTED_COFFEE")) {
          UserDAO.handleFreeVendWarmNum(true, interactiveNotification.getmWalletBrand(), interactiveNotification.getmNotificationGiftNum());
        }
        NotificationsDAO.updateInteractiveNotificationStatus(
            context,
            interactiveNotification.getmNotificationId(),
            interactiveNotification.getmNotificationStatus());
        BusManager.getInstance().post(new RefreshDetailNotificationUI(interactiveNotification.getmNotificationStatus()));
      }

      @Override public void successWithNoNfcOrTransaction(Activity context) {
        if (interactiveNotification.getmNotificationStatus().equals("ACCEPTED_COFFEE")) {
          UserDAO.handleFreeVendWarmNum(true, interactiveNotification.getmWalletBrand(), interactiveNotification.getmNotificationGiftNum());
        }
        NotificationsDAO.updateInteractiveNotificationStatus(
            context,
            interactiveNotification.getmNotificationId(),
            interactiveNotification.getmNotificationStatus());
        BusManager.getInstance().post(new RefreshDetailNotificationUI(interactiveNotification.getmNotificationStatus()));
      }

      // Returns MOVE_TO_HOME so the caller can move to its home screen after this activity closes.
      @Override public void onMoveToHome() {
        setResult(MOVE_TO_HOME);
        finish();
      }
    });
  }

  /**
   * Runs the recovery call for an online recharge and then updates the notification status.
   */
  private void showPRecoveryTransactionPopupNotification(final InteractiveNotification interactiveNotification, final UpdateNotificationsResponse updateNotificationsResponse) {
    // Both success paths switch the wallet unless the answer is REFUSED or PROMO_REFUSED, log
    // ONLINE_RECHARGE_ACCEPTED, and then save the status.
    this.recoveryTransactionManager.makeRecoveryCall(this, new RecoveryTransactionManager.RecoveryTransactionCallback() {
      @Override public void onRecoverySuccess(Activity context) {
        if (!interactiveNotification.getmNotificationStatus().equals("REFUSED") && !interactiveNotification.getmNotificationStatus().equals("PROMO_REFUSED")) {
          MultiWalletManager.saveCurrentWalletWithUserId(interactiveNotification.getmWalletBrand(), UserDAO.getLoggedUserId(), false, SwitchWalletType.ONLINE_RECHARGE_ACCEPTED, context, false);
        }
        NotificationsDAO.updateInteractiveNotificationStatus(
            context,
            interactiveNotification.getmNotificationId(),
            interactiveNotification.getmNotificationStatus());
        BusManager.getInstance().post(new RefreshDetailNotificationUI(interactiveNotification.getmNotificationStatus()));
      }

      @Override public void successWithNoNfcOrTransaction(Activity context) {
        if (!interactiveNotification.getmNotificationStatus().equals("REFUSED") && !interactiveNotification.getmNotificationStatus().equals("PROMO_REFUSED")) {
          MultiWalletManager.saveCurrentWalletWithUserId(interactiveNotification.getmWalletBrand(), UserDAO.getLoggedUserId(), false, SwitchWalletType.ONLINE_RECHARGE_ACCEPTED, context, false);
        }
        NotificationsDAO.updateInteractiveNotificationStatus(
            context,
            interactiveNotification.getmNotificationId(),
            interactiveNotification.getmNotificationStatus());
        BusManager.getInstance().post(new RefreshDetailNotificationUI(interactiveNotification.getmNotificationStatus()));
      }

      // Same home exit as the other recovery popups.
      @Override public void onMoveToHome() {
        setResult(MOVE_TO_HOME);
        finish();
      }
    });
  }

  /**
   * Only "REFUSED" skips the wallet switch here; any other status, including "PROMO_REFUSED",
   * switches the wallet with CREDIT_ACCEPTED.
   */
  private void showPRecoveryTransactionPopupCallFriendCredit(final InteractiveNotification interactiveNotification, final UpdateNotificationsResponse updateNotificationsResponse) {
    this.recoveryTransactionManager.makeRecoveryCall(this, new RecoveryTransactionManager.RecoveryTransactionCallback() {
      @Override public void onRecoverySuccess(Activity context) {
        if (!interactiveNotification.getmNotificationStatus().equals("REFUSED")) {
          MultiWalletManager.saveCurrentWalletWithUserId(interactiveNotification.getmWalletBrand(), UserDAO.getLoggedUserId(), false, SwitchWalletType.CREDIT_ACCEPTED, context, false);
        }
        NotificationsDAO.updateInteractiveNotificationStatus(
            context,
            interactiveNotification.getmNotificationId(),
            interactiveNotification.getmNotificationStatus());
        BusManager.getInstance().post(new RefreshDetailNotificationUI(interactiveNotification.getmNotificationStatus()));
      }

      @Override public void successWithNoNfcOrTransaction(Activity context) {
        if (!interactiveNotification.getmNotificationStatus().equals("REFUSED")) {
          MultiWalletManager.saveCurrentWalletWithUserId(interactiveNotification.getmWalletBrand(), UserDAO.getLoggedUserId(), false, SwitchWalletType.CREDIT_ACCEPTED, context, false);
        }
        NotificationsDAO.updateInteractiveNotificationStatus(
            context,
            interactiveNotification.getmNotificationId(),
            interactiveNotification.getmNotificationStatus());
        BusManager.getInstance().post(new RefreshDetailNotificationUI(interactiveNotification.getmNotificationStatus()));
      }

      @Override public void onMoveToHome() {
        setResult(MOVE_TO_HOME);
        finish();
      }
    });
  }

  /**
   * Excludes all three refusal codes before switching wallets with CREDIT_ACCEPTED, then saves the
   * status and refreshes the fragment.
   */
  private void showPRecoveryTransactionPopupCredit(final InteractiveNotification interactiveNotification, final UpdateNotificationsResponse updateNotificationsResponse) {
    this.recoveryTransactionManager.makeRecoveryCall(this, new RecoveryTransactionManager.RecoveryTransactionCallback() {
      @Override public void onRecoverySuccess(Activity context) {
        if (!interactiveNotification.getmNotificationStatus().equals("REFUSED") && !interactiveNotification.getmNotificationStatus().equals("PROMO_REFUSED") && !interactiveNotification.getmNotificationStatus().equals("SOCIAL_GIFT_REFUSED")) {
          MultiWalletManager.saveCurrentWalletWithUserId(interactiveNotification.getmWalletBrand(), UserDAO.getLoggedUserId(), false, SwitchWalletType.CREDIT_ACCEPTED, context, false);
        }
        NotificationsDAO.updateInteractiveNotificationStatus(
            context,
            interactiveNotification.getmNotificationId(),
            interactiveNotification.getmNotificationStatus());
        BusManager.getInstance().post(new RefreshDetailNotificationUI(interactiveNotification.getmNotificationStatus()));
      }

      @Override public void successWithNoNfcOrTransaction(Activity context) {
        if (!interactiveNotification.getmNotificationStatus().equals("REFUSED") && !interactiveNotification.getmNotificationStatus().equals("PROMO_REFUSED") && !interactiveNotification.getmNotificationStatus().equals("SOCIAL_GIFT_REFUSED")) {
          MultiWalletManager.saveCurrentWalletWithUserId(interactiveNotification.getmWalletBrand(), UserDAO.getLoggedUserId(), false, SwitchWalletType.CREDIT_ACCEPTED, context, false);
        }
        NotificationsDAO.updateInteractiveNotificationStatus(
            context,
            interactiveNotification.getmNotificationId(),
            interactiveNotification.getmNotificationStatus());
        BusManager.getInstance().post(new RefreshDetailNotificationUI(interactiveNotification.getmNotificationStatus()));
      }

      // Finishing right after setResult delivers MOVE_TO_HOME to the caller.
      @Override public void onMoveToHome() {
        setResult(MOVE_TO_HOME);
        finish();
      }
    });
  }

  @Override public void onOk(PromoRefusedDialog dialog, InteractiveNotificationEvent interactiveNotificationEvent) {

  }

  /**
   * Only the dialog tagged "ALREADY_ACCEPTED_ERROR_DIALOG" logs the user out on dismiss; other
   * error dialogs close with no further action.
   */
  @Override public void onDismiss(ErrorDialog dialog) {
    if (dialog.getTag().equals("ALREADY_ACCEPTED_ERROR_DIALOG")) {
      HttpManager.getInstance().doRequest().doLogout(false);
    }
  }

  /**
   * Bus event carrying the status the server accepted; the detail fragment uses it to redraw.
   */
  public static class RefreshDetailNotificationUI {
    public String mNotificationStatus;

    public RefreshDetailNotificationUI(String mNotificationStatus) {
      this.mNotificationStatus = mNotificationStatus;
    }
  }

  /**
   * Bus event posted with a null status when the terms check blocks an answer. Being a non-static
   * inner class, each instance needs an enclosing activity, so only this activity can create it.
   */
  public class RefreshDetailNotificationUIOnError {
    public String mNotificationStatus;

    public RefreshDetailNotificationUIOnError(String mNotificationStatus) {
      this.mNotificationStatus = mNotificationStatus;
    }
  }

}
