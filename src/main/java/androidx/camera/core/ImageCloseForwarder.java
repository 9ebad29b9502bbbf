package androidx.camera.core;

/**
 * Close listener that holds two image proxies. When the forwarded image closes, kind 0 calls b and
 * any other kind calls a, each with both proxies plus the closed image.
 */
public final class ImageCloseForwarder implements ForwardingImageProxy.OnImageCloseListener {
    // Selects which close handler is called.
    public final int kind;
    public final ImageProxy firstImage;
    public final ImageProxy secondImage;

    public ImageCloseForwarder(ImageProxy imageProxy, ImageProxy imageProxy2, int kind) {
        this.kind = kind;
        this.firstImage = imageProxy;
        this.secondImage = imageProxy2;
    }

    @Override // androidx.camera.core.ForwardingImageProxy.OnImageCloseListener
    public final void onImageClose(ImageProxy image) {
        switch (this.kind) {
            case 0:
                ImageProcessingUtil.b(this.firstImage, this.secondImage, image);
                break;
            default:
                ImageProcessingUtil.a(this.firstImage, this.secondImage, image);
        }
    }
}
