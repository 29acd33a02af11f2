/*
 * Draws its window edge to edge and shows the bound layout. It keeps no state beyond the binding.
 */
package com.renrafen.vending.ui.transaction_history

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.renrafen.vending.databinding.ActivityNewTransactionHistoryBinding
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hosts the transaction history graph: the list (NewTransactionHistoryFragment) and the detail
 * screens. Callers start it without extras; the detail screens end it with the result codes the
 * account tab reads (147, 150, ...).
 */
@AndroidEntryPoint(AppCompatActivity::class)
class NewTransactionHistoryActivity : Hilt_NewTransactionHistoryActivity() {

    private lateinit var binding: ActivityNewTransactionHistoryBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The transparent status bar and the LAYOUT_FULLSCREEN flag let the content draw under the
        // status bar. LAYOUT_STABLE keeps the layout insets fixed when the system bars change.
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)

        binding = ActivityNewTransactionHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}
