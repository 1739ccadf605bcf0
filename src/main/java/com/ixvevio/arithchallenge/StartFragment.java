package com.ixvevio.arithchallenge;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * First screen. It asks for a name on the first run and welcomes back a returning user.
 */
public class StartFragment extends Fragment {
    private TextView initialText;
    private LinearLayout nameSectionLinearLayout;
    /**
     * The view is an EditText, held as TextView; getText() is all that is used.
     */
    private TextView nameEditText;
    private Button startButton;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.start_fragment, container, false);

        // Set up all of the view and button objects
        initialText = rootView.findViewById(R.id.start_fragment_initial_text);
        nameEditText = rootView.findViewById(R.id.start_fragment_name);
        nameSectionLinearLayout = rootView.findViewById(R.id.start_fragment_name_section);

        // Hide name field if this is not the first run by this user
        final PersistInterface persist = DatabaseHelper.getInstance(getContext());
        // A null setting means no name was ever saved, which is taken as the first run.
        String name = persist.getSetting("name");
        // Decided once when the view is created. It is final so the click listener can capture it.
        final boolean isFirstRun = name == null;
        if(isFirstRun) {
            initialText.setText(R.string.initial_text);
            nameSectionLinearLayout.setVisibility(View.VISIBLE);
        } else {
            // The saved name is formatted into the string, and the result is rendered as HTML.
            initialText.setText(Html.fromHtml(getResources().getString(R.string.welcome_back, name)));
            nameSectionLinearLayout.setVisibility(View.GONE);
        }

        startButton = rootView.findViewById(R.id.start_fragment_button);
        startButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // If this is the first run, save the entered name
                if(isFirstRun) {
                    // The name is trimmed first, so a whitespace-only entry counts as empty.
                    String name = nameEditText.getText().toString().trim();
                    if(name.isEmpty()) {
                        // Show an error so the user knows they cannot proceed until they enter a name
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                        dialogBuilder.setMessage(R.string.enter_name);
                        dialogBuilder.setPositiveButton(
                                R.string.close,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Close dialog (No action required)
                                    }
                                }
                        );

                        // Show the dialog onscreen
                        AlertDialog dialog = dialogBuilder.create();
                        dialog.show();

                        // Returns without saving or starting the challenge, so the user stays on
                        // this screen.
                        return;
                    }
                    // Saved before the challenge starts, so later launches take the welcome-back
                    // branch.
                    persist.saveSetting("name", name);
                }

                // Start the challenge.
                Intent intent = new Intent(getActivity(), QuestionActivity.class);
                // If a QuestionActivity is already in the task, the activities above it are
                // cleared.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing here means Back from the challenge does not return to this screen.
                getActivity().finish(); // Close current activity
            }
        });

        return rootView;
    }
}
