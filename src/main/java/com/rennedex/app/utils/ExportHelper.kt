/*
 * Writes income entries as UTF-8 text, starting with a byte-order mark, to a stream the caller
 * supplies, then flushes and closes that stream. generatePdf produces a fixed-layout plain-text
 * report: the overall total, a total for each source, and the newest entries. generateCsv produces
 * one comma-separated row per entry, with a header built from the AppStrings labels. Both
 * functions format amounts with Locale.US, so the decimal point is always a dot, and both label
 * amounts with the currency code.
 */
package com.rennedex.app.utils

import com.rennedex.app.data.Currency
import com.rennedex.app.data.IncomeEntryWithSource
import com.rennedex.app.data.IncomeSource
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ExportHelper {

    /**
     * The total is the sum of every entry amount, and the entry count is the list size. An empty
     * list gives "0.00" and an empty breakdown.
     */
    fun generatePdf(
        outputStream: java.io.OutputStream,
        entries: List<IncomeEntryWithSource>,
        sources: List<IncomeSource>,
        currency: Currency,
        strings: AppStrings
    ) {
        // Plain-text report
        val writer = OutputStreamWriter(outputStream, "UTF-8")
        writer.write("\uFEFF") // BOM for UTF-8
        writer.write("=========================================\n")
        writer.write("             RenneDex Report              \n")
        writer.write("=========================================\n\n")
        
        val sdfFull = SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault())
        writer.write("Generated on: ${sdfFull.format(Date())}\n\n")
        
        val totalEarn = entries.sumOf { it.entry.amount }
        writer.write("Total Earnings: ${String.format(Locale.US, "%.2f", totalEarn)} ${currency.code}\n")
        writer.write("Total Entries: ${entries.size}\n\n")
        
        writer.write("Breakdown by Source:\n")
        // Entries are grouped by equality of their source objects, and groupBy keeps the order in
        // which each source first appears in the entries list.
        val bySrc = entries.groupBy { it.source }
        bySrc.forEach { (source, list) ->
            val total = list.sumOf { it.entry.amount }
            writer.write("- ${source.name}: ${String.format(Locale.US, "%.2f", total)} ${currency.code}\n")
        }
        
        writer.write("\n=========================================\n")
        writer.write("Recent Entries:\n")
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        // Entries are sorted newest first and at most 50 are written, so a list of 80 entries
        // prints only its 50 latest.
        entries.sortedByDescending { it.entry.timestamp }.take(50).forEach { item ->
            val date = fmt.format(Date(item.entry.timestamp))
            // A null note prints as empty parentheses "()".
            writer.write("[$date] ${item.source.name}: ${String.format(Locale.US, "%.2f", item.entry.amount)} ${currency.code} (${item.entry.note ?: ""})\n")
        }
        
        writer.flush()
        // Closing the writer also closes the caller's output stream, so nothing can be written to
        // it after this call.
        writer.close()
    }

    fun generateCsv(
        outputStream: java.io.OutputStream,
        entries: List<IncomeEntryWithSource>,
        currency: Currency,
        strings: AppStrings
    ) {
        val writer = OutputStreamWriter(outputStream, "UTF-8")
        // UTF-8 BOM
        writer.write("\uFEFF") 
        
        // Header
        writer.write("${strings.date},${strings.source},${strings.note},${strings.amount} (${currency.code})\n")
        
        // Dates use the device's default locale, while amounts use Locale.US.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        
        entries.sortedByDescending { it.entry.timestamp }.forEach { item ->
            val date = sdf.format(Date(item.entry.timestamp))
            // Commas become spaces instead of being quoted, so every row keeps four columns, for
            // example "Shop, Main" becomes "Shop  Main".
            val source = item.source.name.replace(",", " ") // Simple escape
            val note = (item.entry.note ?: "").replace(",", " ").replace("\n", " ")
            // With Locale.US, 1234.5 is written as "1234.50", and no grouping separator is added
            // that could split the column.
            val amount = String.format(Locale.US, "%.2f", item.entry.amount)
            
            writer.write("$date,$source,$note,$amount\n")
        }
        
        writer.flush()
        writer.close()
    }
}
