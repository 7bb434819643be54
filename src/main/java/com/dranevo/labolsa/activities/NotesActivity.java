/*
 * Edits the note for the symbol and market passed as extras. onCreate opens a NoteDao that stays
 * open until onDestroy closes it, loads the note and fills the text field. Save inserts when the
 * loaded note has id 0 and otherwise updates the stored text, Delete removes the note only when it
 * has an id, and both then finish.
 */
package com.dranevo.labolsa.activities;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dranevo.labolsa.R;

import alarms.Note;
import app.dao.NoteDao;

/**
 * The note of one stock (extras symbol and market): shown, saved or changed, or deleted.
 */
public class NotesActivity extends AppCompatActivity {

    private NoteDao noteDao;
    private Note note;
    private EditText noteText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);
        noteText = findViewById(R.id.noteText);

        noteDao = new NoteDao(this);
        noteDao.open();
        // The result is used right away without a null check, and its id decides later between
        // insert and update.
        note = noteDao.findBySymbolAndMarket(getIntent().getStringExtra("symbol"), getIntent().getStringExtra("market"));
        noteText.setText(note.getNote());

        findViewById(R.id.saveNote).setOnClickListener(v -> {
            if (note.getId() == 0) {
                // A new Note carries the typed text because Note's text field is final, so the
                // loaded note can't be changed.
                noteDao.insert(new Note(note.getSymbol(), note.getMarket(), noteText.getText().toString()));
            } else {
                noteDao.updateNote(note.getId(), noteText.getText().toString());
            }
            finish();
        });
        findViewById(R.id.deleteNote).setOnClickListener(v -> {
            if (note.getId() != 0) noteDao.delete(note.getId());
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        noteDao.close();
        super.onDestroy();
    }
}
