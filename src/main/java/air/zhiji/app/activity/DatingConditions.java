/*
 * Shows and edits the partner-search criteria kept in UserPreferences: age, area, height, income,
 * education, FindTag and marital status. onCreate registers the activity with ActivityStack, and
 * InitView then fills each TextView from the stored values. Each Select* method opens an
 * AlertDialog with a picker, and its Submit handler updates one TextView and one or two pending
 * String fields. ClickEvent copies those pending fields into UserPreferences only when the
 * SettingComplate view is clicked, skipping empty ones, and then opens Column and finishes.
 * Cancel, the Back view and the Back key all leave the stored preferences unchanged.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.SelectCountryCity;
import air.zhiji.app.widget.SelectDouble;
import air.zhiji.app.widget.SelectEducation;
import air.zhiji.app.widget.SelectFindTag;
import air.zhiji.app.widget.SelectMarried;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class DatingConditions extends Activity {

    /**
     * Every handler in this activity catches Exception, reports e.toString() trimmed together with
     * this activity, and carries on rather than rethrowing.
     */
    private ErrorReporter exceptionReporter = new ErrorReporter();
    /**
     * Created during field initialisation, before onCreate, with this activity and the name
     * "UserInfo". The getters' results are compared with "" and "0", so a null result would throw
     * NullPointerException, which the surrounding try catches.
     */
    private UserPreferences userInfo = new UserPreferences(this, "UserInfo");
    /**
     * Each of these views shows one criterion. InitView fills them from the stored values, and the
     * matching dialog's Submit handler rewrites them.
     */
    private TextView AgeRegion, Area, HeightRegion, Income, Education, FindTag, Married;
    /**
     * Pending selections from the dialogs, holding picker keys rather than display text. "" means
     * nothing was chosen on this visit, so ClickEvent keeps the stored preference; "0" is a real
     * key that marks an unlimited bound.
     */
    private String MinAge = "", MaxAge = "", Province = "", City = "", MinHeight = "",
            MaxHeight = "", MinEarning = "", MaxEarning = "", MyEducation = "",
            MyFindTag = "", MyMarried = "";

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datingconditions);
        ActivityStack.getInstance().addActivity(this);
        // Must come after setContentView, because InitView looks up its views in the layout set
        // there.
        InitView();
    }

    /**
     * Looks up the seven TextViews and writes each stored criterion into its view. All sections
     * share one try, so an exception in one (for example Integer.valueOf on a non-numeric stored
     * bound) skips every later section and leaves those views with whatever text they already had.
     */
    private void InitView() {
        try {
            AgeRegion = (TextView) findViewById(R.id.AgeRegion);
            Area = (TextView) findViewById(R.id.Area);
            HeightRegion = (TextView) findViewById(R.id.HeightRegion);
            Income = (TextView) findViewById(R.id.Income);
            Education = (TextView) findViewById(R.id.Education);
            FindTag = (TextView) findViewById(R.id.FindTag);
            Married = (TextView) findViewById(R.id.Married);

            //如果本地婚恋生日存储值不为空
            if ((!userInfo.getMarryBirthYearFrom().equals("")) && (!userInfo.getMarryBirthYearTo().equals(""))) {
                // This range rule is shared by age, height and income. A stored from value of "0"
                // means unlimited and overrides any to value. A to value of "0" gives "from–不限".
                // Otherwise the range is shown only when from <= to, so from 30 and to 25 sets
                // nothing.
                if (userInfo.getMarryBirthYearFrom().equals("0")) {
                    AgeRegion.setText("不限");
                } else {
                    if (userInfo.getMarryBirthYearTo().equals("0")) {
                        // The stored from value is shown directly, followed by the Sui string;
                        // only income maps its keys to labels.
                        AgeRegion.setText((userInfo.getMarryBirthYearFrom()) + getString(R.string.Sui) + "–" + "不限");
                    } else {
                        // The bounds are compared as integers, not as strings: "9" <= "10" holds
                        // numerically, although "9" sorts after "10" as text. A non-numeric value
                        // throws NumberFormatException and ends InitView.
                        if (Integer.valueOf(userInfo.getMarryBirthYearFrom()) <= Integer.valueOf(userInfo.getMarryBirthYearTo())) {
                            AgeRegion.setText((userInfo.getMarryBirthYearFrom()) + "–" + (userInfo.getMarryBirthYearTo()) + getString(R.string.Sui));
                        }
                    }
                }
            }
            //婚恋地区
            if ((!userInfo.getMarryArea().equals("")) && (!userInfo.getMarryCity().equals(""))) {
                // Shown only when both area and city are stored, and the two are joined with no
                // separator.
                Area.setText((userInfo.getMarryArea()) +
                        (userInfo.getMarryCity()));
            }
            //婚恋身高
            if ((!userInfo.getMarryHeightFrom().equals("")) && (!userInfo.getMarryHeightTo().equals(""))) {
                // Same rule as for age, with the Cm string as the unit.
                if (userInfo.getMarryHeightFrom().equals("0")) {
                    HeightRegion.setText("不限");
                } else {
                    if (userInfo.getMarryHeightTo().equals("0")) {
                        HeightRegion.setText((userInfo.getMarryHeightFrom()) + getString(R.string.Cm) + "–" + "不限");
                    } else {
                        if (Integer.valueOf(userInfo.getMarryHeightFrom()) <= Integer.valueOf(userInfo.getMarryHeightTo())) {
                            HeightRegion.setText((userInfo.getMarryHeightFrom()) + "–" + (userInfo.getMarryHeightTo()) + getString(R.string.Cm));
                        }
                    }
                }
            }
            //婚恋收入
            if ((!userInfo.getMarryEarningFrom().equals("")) && (!userInfo.getMarryEarningTo().equals(""))) {
                if (userInfo.getMarryEarningFrom().equals("0")) {
                    Income.setText("不限");
                } else {
                    if (userInfo.getMarryEarningTo().equals("0")) {
                        // Income keys are looked up in resource arrays whose entries have the form
                        // key|label; split takes a regex, so the bar is escaped. For example, an
                        // entry "5|text" matches a stored key "5" and contributes "text". If no
                        // entry matches, Income keeps its current text.
                        for (int i = 0; i < getResources().getStringArray(R.array.ArraySearchMinIncome).length; i++) {
                            if (userInfo.getMarryEarningFrom().equals(getResources().getStringArray(R.array.ArraySearchMinIncome)
                                    [i].split("\\|")[0])) {
                                Income.setText(getResources().getStringArray(R.array.ArraySearchMinIncome)
                                        [i].split("\\|")[1] + "–" + "不限");
                                break;
                            }
                        }
                    } else {
                        if (Integer.valueOf(userInfo.getMarryEarningFrom()) <= Integer.valueOf(userInfo.getMarryEarningTo())) {

                            // The min label is written first so the max loop can append to it
                            // through Income.getText(). If the min key is not in the min array,
                            // the max label is appended to whatever text the view already had.
                            for (int i = 0; i < getResources().getStringArray(R.array.ArraySearchMinIncome).length; i++) {
                                if (userInfo.getMarryEarningFrom().equals(getResources().getStringArray(R.array.ArraySearchMinIncome)
                                        [i].split("\\|")[0])) {
                                    Income.setText(getResources().getStringArray(R.array.ArraySearchMinIncome)[i].split("\\|")[1]);
                                    break;
                                }
                            }
                            // Max keys are looked up in a separate array, ArraySearchMaxIncome,
                            // and the two labels are joined with an ASCII hyphen rather than the
                            // en dash used in the other ranges.
                            for (int i = 0; i < getResources().getStringArray(R.array.ArraySearchMaxIncome).length; i++) {
                                if (userInfo.getMarryEarningTo().equals(getResources().getStringArray(R.array.ArraySearchMaxIncome)
                                        [i].split("\\|")[0])) {
                                    Income.setText(Income.getText()
                                            + "-" + getResources().getStringArray(R.array.ArraySearchMaxIncome)[i].split("\\|")[1]);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            //婚恋学历
            if ((!userInfo.getMarryEducation().equals(""))) {
                // Education, FindTag and marital status each store a single key, which is mapped
                // to its label through the matching key|label array; an unknown key leaves the
                // view unchanged.
                for (int i = 0; i < getResources().getStringArray(R.array.ArrayEducation).length; i++) {
                    if (userInfo.getMarryEducation().equals(getResources().getStringArray(R.array.ArrayEducation)
                            [i].split("\\|")[0])) {
                        Education.setText(getResources().getStringArray(R.array.ArrayEducation)[i].split("\\|")[1]);

                        break;
                    }
                }
            }
            if ((!userInfo.getMarryFindTag().equals(""))) {
                for (int i = 0; i < getResources().getStringArray(R.array.ArrayFindTag).length; i++) {
                    if (userInfo.getMarryFindTag().equals(getResources().getStringArray(R.array.ArrayFindTag)
                            [i].split("\\|")[0])) {
                        FindTag.setText(getResources().getStringArray(R.array.ArrayFindTag)[i].split("\\|")[1]);
                        break;
                    }
                }
            }
            // Marital status is read with getMarryStatNow, and ClickEvent writes it back through
            // setMarryStatNow.
            if ((!userInfo.getMarryStatNow().equals(""))) {
                for (int i = 0; i < getResources().getStringArray(R.array.ArrayMaritalStatus).length; i++) {
                    if (userInfo.getMarryStatNow().equals(getResources().getStringArray(R.array.ArrayMaritalStatus)
                            [i].split("\\|")[0])) {
                        Married.setText(getResources().getStringArray(R.array.ArrayMaritalStatus)[i].split("\\|")[1]);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            exceptionReporter.report(e.toString().trim(), this);
        }
    }

    /**
     * Opens a two-column picker over ArrayAge with the stored bounds preselected. Positions 0 and
     * 1 apply when a bound is empty or its key is not in the array. Submit updates AgeRegion and
     * the pending MinAge/MaxAge; nothing is saved until ClickEvent handles SettingComplate.
     */
    private void SelectAge() {
        try {
            int pos1 = 0, pos2 = 1;
            final String[] Items1 = this.getResources().getStringArray(R.array.ArrayAge);
            final String[] Items2 = this.getResources().getStringArray(R.array.ArrayAge);
            if (!userInfo.getMarryBirthYearFrom().equals("")) {
                for (int i = 0; i < Items1.length; i++) {
                    if (Items1[i].split("\\|")[0].equals(userInfo.getMarryBirthYearFrom())) {
                        pos1 = i;
                        break;
                    }
                }
            }
            // Both arrays come from ArrayAge, so they have the same length and entries. Matching
            // against Items1 while looping to Items2.length therefore finds the same index.
            if (!userInfo.getMarryBirthYearTo().equals("")) {
                for (int i = 0; i < Items2.length; i++) {
                    if (Items1[i].split("\\|")[0].equals(userInfo.getMarryBirthYearTo())) {
                        pos2 = i;
                        break;
                    }
                }
            }
            final SelectDouble doublePicker = new SelectDouble(this, Items1, Items2, pos1, pos2);
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Translucent_NoTitle));
            builder.setTitle(getString(R.string.Age));
            builder.setView(doublePicker);
            builder.setPositiveButton(getString(R.string.Submit), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int id) {
                    // Follows InitView's range rule, but the labels come from the picker. A from
                    // key of "0" shows the picker's first-column value rather than the literal 不限,
                    // and a to key of "0" appends the picker's second value.
                    if (doublePicker.GetKey1().equals("0")) {
                        AgeRegion.setText(doublePicker.GetValue1());
                    } else {
                        if (doublePicker.GetKey2().equals("0")) {
                            AgeRegion.setText((doublePicker.GetValue1()) + getString(R.string.Sui) + "–" + (doublePicker.GetValue2()));
                        } else {
                            // When from > to, the label is left as it was, but the keys below are
                            // still recorded as pending values.
                            if (Integer.valueOf(doublePicker.GetKey1()) <= Integer.valueOf(doublePicker.GetKey2())) {
                                AgeRegion.setText((doublePicker.GetValue1()) + "–" + (doublePicker.GetValue2() + getString(R.string.Sui)));
                            }
                        }
                    }
                    // A from key of "0" also sets MaxAge to "0", so an unlimited lower bound is
                    // saved with both bounds unlimited. This matches InitView, which ignores the
                    // to value in that case.
                    MinAge = doublePicker.GetKey1();
                    if (doublePicker.GetKey1().equals("0")) {
                        MaxAge = doublePicker.GetKey1();
                    } else {
                        MaxAge = doublePicker.GetKey2();
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();
        } catch (Exception e) {
            exceptionReporter.report(e.toString().trim(), this);
        }
    }

    /**
     * Opens a SelectCountryCity picker built with the fixed arguments 0, 0, so the stored area is
     * not passed to it. Submit shows province and city joined without a separator, as InitView
     * does.
     */
    private void SelectArea() {
        try {
            final SelectCountryCity countryCity = new SelectCountryCity(this, 0, 0);
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Translucent_NoTitle));
            builder.setTitle(getString(R.string.Area));
            builder.setView(countryCity);
            builder.setPositiveButton(getString(R.string.Submit), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int id) {
                    Area.setText((countryCity.GetProvince()) +
                            (countryCity.GetCity()));
                    // Province and City are set together here, so ClickEvent always saves them as
                    // a pair.
                    Province = countryCity.GetProvince();
                    City = countryCity.GetCity();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();
        } catch (Exception e) {
            exceptionReporter.report(e.toString().trim(), this);
        }
    }

    /**
     * Works the same way as SelectAge, but over ArrayHeight, with the Cm string as the unit and
     * MinHeight/MaxHeight as the pending fields; the default positions are again 0 and 1.
     */
    private void SelectHeight() {
        try {
            int pos1 = 0, pos2 = 1;
            final String[] Items1 = this.getResources().getStringArray(R.array.ArrayHeight);
            final String[] Items2 = this.getResources().getStringArray(R.array.ArrayHeight);
            if (!userInfo.getMarryHeightFrom().equals("")) {
                for (int i = 0; i < Items1.length; i++) {
                    if (Items1[i].split("\\|")[0].equals(userInfo.getMarryHeightFrom())) {
                        pos1 = i;
                        break;
                    }
                }
            }
            if (!userInfo.getMarryHeightTo().equals("")) {
                for (int i = 0; i < Items2.length; i++) {
                    if (Items1[i].split("\\|")[0].equals(userInfo.getMarryHeightTo())) {
                        pos2 = i;
                        break;
                    }
                }
            }
            final SelectDouble doublePicker = new SelectDouble(this, Items1, Items2, pos1, pos2);
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Translucent_NoTitle));
            builder.setTitle(getString(R.string.Height));
            builder.setView(doublePicker);
            builder.setPositiveButton(getString(R.string.Submit), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int id) {
                    if (doublePicker.GetKey1().equals("0")) {
                        HeightRegion.setText(doublePicker.GetValue1());
                    } else {
                        if (doublePicker.GetKey2().equals("0")) {
                            HeightRegion.setText((doublePicker.GetValue1()) + getString(R.string.Cm) + "–" + (doublePicker.GetValue2()));
                        } else {
                            if (Integer.valueOf(doublePicker.GetKey1()) <= Integer.valueOf(doublePicker.GetKey2())) {
                                HeightRegion.setText((doublePicker.GetValue1()) + "–" + (doublePicker.GetValue2()) + getString(R.string.Cm));
                            }
                        }
                    }
                    // As in SelectAge, an unlimited from key also makes MaxHeight "0".
                    MinHeight = doublePicker.GetKey1();
                    if (doublePicker.GetKey1().equals("0")) {
                        MaxHeight = doublePicker.GetKey1();
                    } else {
                        MaxHeight = doublePicker.GetKey2();
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();
        } catch (Exception e) {
            exceptionReporter.report(e.toString().trim(), this);
        }
    }

    /**
     * Unlike age and height, the two columns use different arrays (ArraySearchMinIncome and
     * ArraySearchMaxIncome). Each stored bound is therefore searched in its own array, and both
     * positions default to 0.
     */
    private void SelectMoney() {
        try {
            int pos1 = 0, pos2 = 0;
            final String[] Items1 = this.getResources().getStringArray(R.array.ArraySearchMinIncome);
            final String[] Items2 = this.getResources().getStringArray(R.array.ArraySearchMaxIncome);
            if (!userInfo.getMarryEarningFrom().equals("")) {
                for (int i = 0; i < Items1.length; i++) {
                    if (Items1[i].split("\\|")[0].equals(userInfo.getMarryEarningFrom())) {
                        pos1 = i;
                        break;
                    }
                }
            }
            if (!userInfo.getMarryEarningTo().equals("")) {
                for (int i = 0; i < Items2.length; i++) {
                    if (Items2[i].split("\\|")[0].equals(userInfo.getMarryEarningTo())) {
                        pos2 = i;
                        break;
                    }
                }
            }
            final SelectDouble doublePicker = new SelectDouble(this, Items1, Items2, pos1, pos2);
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Translucent_NoTitle));
            builder.setTitle(getString(R.string.Income));
            builder.setView(doublePicker);
            builder.setPositiveButton(getString(R.string.Submit), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int id) {
                    // An unlimited bound is shown here as the literal 不限, and the picker values
                    // carry no unit, matching InitView's income text.
                    if (doublePicker.GetKey1().equals("0")) {
                        Income.setText("不限");
                    } else {
                        if (doublePicker.GetKey2().equals("0")) {
                            Income.setText((doublePicker.GetValue1()) + "–" + "不限");
                        } else {
                            if (Integer.valueOf(doublePicker.GetKey1()) <= Integer.valueOf(doublePicker.GetKey2())) {
                                Income.setText((doublePicker.GetValue1()) + "-" + (doublePicker.GetValue2()));
                            }
                        }
                    }
                    // The pending keys follow the same rule as MinAge/MaxAge: a from key of "0"
                    // saves both bounds as "0".
                    MinEarning = doublePicker.GetKey1();
                    if (doublePicker.GetKey1().equals("0")) {
                        MaxEarning = doublePicker.GetKey1();
                    } else {
                        MaxEarning = doublePicker.GetKey2();
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();
        } catch (Exception e) {
            exceptionReporter.report(e.toString().trim(), this);
        }
    }

    /**
     * Single-column picker over ArrayEducation. The constructor receives only the array, not the
     * stored key. Submit shows GetValue and keeps GetKey as the pending MyEducation.
     */
    private void SelectStudy() {
        try {
            final SelectEducation educationPicker = new SelectEducation(this, this.getResources().getStringArray(R.array.ArrayEducation));
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Translucent_NoTitle));
            builder.setTitle(getString(R.string.Education));
            builder.setView(educationPicker);
            builder.setPositiveButton(getString(R.string.Submit), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int id) {
                    Education.setText(educationPicker.GetValue());
                    MyEducation = educationPicker.GetKey();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();
        } catch (Exception e) {
            exceptionReporter.report(e.toString().trim(), this);
        }
    }

    /**
     * Same pattern as SelectStudy, using ArrayFindTag and MyFindTag; ClickEvent calls it only when
     * the VIP level is not "0".
     */
    private void SelectFindTag() {
        try {
            final SelectFindTag findTagPicker = new SelectFindTag(this, this.getResources().getStringArray(R.array.ArrayFindTag));
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Translucent_NoTitle));
            builder.setTitle(getString(R.string.FindTag));
            builder.setView(findTagPicker);
            builder.setPositiveButton(getString(R.string.Submit), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int id) {
                    FindTag.setText(findTagPicker.GetValue());
                    MyFindTag = findTagPicker.GetKey();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();
        } catch (Exception e) {
            exceptionReporter.report(e.toString().trim(), this);
        }
    }

    /**
     * Same pattern over ArrayMaritalStatus; the key becomes MyMarried, which ClickEvent later
     * saves with setMarryStatNow.
     */
    private void SelectLove() {
        try {
            final SelectMarried marriedPicker = new SelectMarried(this, this.getResources().getStringArray(R.array.ArrayMaritalStatus));
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Translucent_NoTitle));
            builder.setTitle(getString(R.string.DialogMarried));
            builder.setView(marriedPicker);
            builder.setPositiveButton(getString(R.string.Submit), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int id) {
                    Married.setText(marriedPicker.GetValue());
                    MyMarried = marriedPicker.GetKey();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();
        } catch (Exception e) {
            exceptionReporter.report(e.toString().trim(), this);
        }
    }

    /**
     * Dispatches on the clicked view's id. Back finishes without saving, the Btn* ids open their
     * dialogs, and SettingComplate saves the pending selections and moves to Column. Any other id
     * does nothing.
     */
    public void ClickEvent(View view) {
        try {
            if (view.getId() == R.id.Back) {
                finish();
            } else {
                if (view.getId() == R.id.BtnAge) {
                    SelectAge();
                } else {
                    if (view.getId() == R.id.BtnArea) {
                        SelectArea();
                    } else {
                        if (view.getId() == R.id.BtnHeight) {
                            SelectHeight();
                        } else {
                            if (view.getId() == R.id.BtnIncome) {
                                SelectMoney();
                            } else {
                                if (view.getId() == R.id.BtnEducation) {
                                    SelectStudy();
                                } else {
                                    if (view.getId() == R.id.BtnFindTag) {
                                        // FindTag and marital status can be edited only when
                                        // getVipLevel() is not "0"; otherwise the click is ignored
                                        // with no message.
                                        if (!userInfo.getVipLevel().equals("0")) {
                                            SelectFindTag();
                                        }
                                    } else {
                                        if (view.getId() == R.id.BtnMarried) {
                                            if (!userInfo.getVipLevel().equals("0")) {
                                                SelectLove();
                                            }
                                        } else {
                                            if (view.getId() == R.id.SettingComplate) {
                                                // Each pending value is written only if a dialog set
                                                // it on this visit. "" leaves the stored preference
                                                // unchanged, while "0" is saved as an unlimited
                                                // bound.
                                                if (!MinAge.equals("")) {
                                                    userInfo.setMarryBirthYearFrom(MinAge);
                                                }
                                                if (!MaxAge.equals("")) {
                                                    userInfo.setMarryBirthYearTo(MaxAge);
                                                }
                                                if (!Province.equals("")) {
                                                    userInfo.setMarryArea(Province);
                                                }
                                                if (!City.equals("")) {
                                                    userInfo.setMarryCity(City);
                                                }
                                                if (!MinHeight.equals("")) {
                                                    userInfo.setMarryHeightFrom(MinHeight);
                                                }
                                                if (!MaxHeight.equals("")) {
                                                    userInfo.setMarryHeightTo(MaxHeight);
                                                }
                                                if (!MinEarning.equals("")) {
                                                    userInfo.setMarryEarningFrom(MinEarning);
                                                }
                                                if (!MaxEarning.equals("")) {
                                                    userInfo.setMarryEarningTo(MaxEarning);
                                                }
                                                if (!MyEducation.equals("")) {
                                                    userInfo.setMarryEducation(MyEducation);
                                                }
                                                if (!MyFindTag.equals("")) {
                                                    userInfo.setMarryFindTag(MyFindTag);
                                                }
                                                if (!MyMarried.equals("")) {
                                                    userInfo.setMarryStatNow(MyMarried);
                                                }
                                                // Resets Column's static tab fields to 0 and sets
                                                // the fragment-refresh flag. This happens before
                                                // startActivity below, so the values are in place
                                                // when Column starts.
                                                Column.TrueTabPos = 0;
                                                Column.TabPos = 0;
                                                userInfo.setFragmentRefresh(true);
                                                //默认设置性别是异性
                                                userInfo.setMarrySex(userInfo.getSex().equals("1") ? "2" : "1");
                                                userInfo.setMarrySearchUp("1");
                                                // 时间往前推五分钟
                                                String t = String.valueOf(System.currentTimeMillis() - 300 * 1000);
                                                userInfo.setUseInterval(t);
                                                Mood.IsSetting = true;

                                                //关闭界面
                                                Intent intent = new Intent();
                                                // Finishing after starting Column keeps this screen
                                                // from being left behind Column on the back stack.
                                                intent.setClass(DatingConditions.this, Column.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            exceptionReporter.report(e.toString().trim(), this);
        }
    }

    /**
     * Back opens Column instead of only finishing. Other keys, and Back when opening Column
     * throws, are passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                //关闭页面
                Intent intent = new Intent();
                intent.setClass(DatingConditions.this, Column.class);
                startActivity(intent);
                // The Back key opens Column just as SettingComplate does, but the pending
                // selections are discarded rather than saved.
                finish();
            } catch (Exception e) {
                exceptionReporter.report(e.toString().trim(), this);
                // If opening Column throws, the key falls back to the default handling instead of
                // being consumed.
                return super.onKeyDown(keyCode, event);
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
