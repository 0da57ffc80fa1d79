/*
 * Callback that receives a program chosen for viewing.
 */
package app.epg;

import com.telraren.eitvcloudapi.model.ProgramInfo;

public interface ProgramSelectionListener {
    void onProgramSelected(ProgramInfo programInfo);
}
