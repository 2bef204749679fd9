package app.clean.whatsapp.file.ui;

/**
 * Used for EventBus
 */
public class WhatsappFileEmptyPlaceholder {
}
